// Stand-in for Minecraft's ParticleTypes, not its code.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleOptions REVERSE_PORTAL = new ParticleOptions("reverse_portal");
    public static final ParticleOptions END_ROD = new ParticleOptions("end_rod");

    private ParticleTypes() {
    }
}
