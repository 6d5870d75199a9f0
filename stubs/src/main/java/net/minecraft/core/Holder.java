// Stand-in for Minecraft's Holder, not its code.
package net.minecraft.core;

public record Holder<T>(T value) {
}
