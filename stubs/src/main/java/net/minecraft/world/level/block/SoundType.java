// Stand-in for Minecraft's SoundType, not its code.
package net.minecraft.world.level.block;

public record SoundType(String name) {
    public static final SoundType LODESTONE = new SoundType("lodestone");
}
