// Stand-in for Minecraft's MobEffects, not its code.
package net.minecraft.world.effect;

public final class MobEffects {
    public static final MobEffect NAUSEA = new MobEffect("nausea");
    public static final MobEffect DARKNESS = new MobEffect("darkness");
    public static final MobEffect WEAKNESS = new MobEffect("weakness");

    private MobEffects() {
    }
}
