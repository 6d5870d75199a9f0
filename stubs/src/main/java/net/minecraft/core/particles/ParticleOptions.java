// Stand-in for Minecraft's particle types (not the game's code); there is no renderer, so particles do nothing.
package net.minecraft.core.particles;

public record ParticleOptions(String id) {
}
