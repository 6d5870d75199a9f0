// Stand-in for Minecraft's Mob (not the game's code): a target; there is no AI, no despawning and no equipment drop.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    private LivingEntity target;

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level, UUID.randomUUID());
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    /** Mobs never despawn here, so there is nothing to keep. */
    public void setPersistenceRequired() {
    }

    /** Equipment is never dropped here, so the chance is not kept. */
    public void setDropChance(EquipmentSlot slot, float chance) {
    }
}
