// Stand-in for Minecraft's SoundEvents, not its code.
package net.minecraft.sounds;

import net.minecraft.core.Holder;

public final class SoundEvents {
    public static final SoundEvent AMETHYST_BLOCK_RESONATE = new SoundEvent("block.amethyst_block.resonate");
    public static final SoundEvent BEACON_ACTIVATE = new SoundEvent("block.beacon.activate");
    public static final SoundEvent BELL_BLOCK = new SoundEvent("block.bell.use");
    public static final SoundEvent EVOKER_PREPARE_SUMMON = new SoundEvent("entity.evoker.prepare_summon");
    public static final Holder<SoundEvent> NOTE_BLOCK_BELL = new Holder<>(new SoundEvent("block.note_block.bell"));
    public static final Holder<SoundEvent> RESPAWN_ANCHOR_DEPLETE = new Holder<>(new SoundEvent("block.respawn_anchor.deplete"));

    private SoundEvents() {
    }
}
