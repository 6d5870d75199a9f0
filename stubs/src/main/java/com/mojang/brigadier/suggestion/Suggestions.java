// Stand-in for Brigadier's Suggestions, not its code.
package com.mojang.brigadier.suggestion;

import java.util.List;

public record Suggestions(List<String> getList) {
}
