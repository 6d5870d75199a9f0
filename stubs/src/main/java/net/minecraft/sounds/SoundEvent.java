// Stand-in for Minecraft's SoundEvent (not the game's code); there are no speakers, so sounds do nothing.
package net.minecraft.sounds;

public record SoundEvent(String location) {
}
