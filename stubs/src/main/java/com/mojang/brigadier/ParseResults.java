// Stand-in for Brigadier's ParseResults, not its code.
package com.mojang.brigadier;

public record ParseResults<S>(String input, S source) {
}
