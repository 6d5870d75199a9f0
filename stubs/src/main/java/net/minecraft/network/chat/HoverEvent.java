// Stand-in for Minecraft's HoverEvent, not its code.
package net.minecraft.network.chat;

public interface HoverEvent {
    record ShowText(Component value) implements HoverEvent {
    }
}
