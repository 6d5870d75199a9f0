// Stand-in for Minecraft's LivingEntity, not its code.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;

    protected LivingEntity(EntityType<?> type, Level level, UUID uuid) {
        super(type, level, uuid);
        attributes.put(Attributes.MAX_HEALTH, new AttributeInstance(type.maxHealth()));
        if (type.attackDamage() > 0) {
            attributes.put(Attributes.ATTACK_DAMAGE, new AttributeInstance(type.attackDamage()));
        }
        health = getMaxHealth();
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.get(attribute);
    }

    public float getMaxHealth() {
        return (float) attributes.get(Attributes.MAX_HEALTH).getValue();
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0, Math.min(health, getMaxHealth()));
    }

    /**
     * A new effect replaces the old one outright, unlike Minecraft, which keeps the stronger or
     * longer one.
     */
    public boolean addEffect(MobEffectInstance effect) {
        effects.put(effect.effect(), effect);
        return true;
    }

    public boolean hasEffect(MobEffect effect) {
        return effects.containsKey(effect);
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    /** Lethal damage asks ALLOW_DEATH first; only an allowed death happens. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // No armor, invulnerability or ALLOW_DAMAGE check here, unlike Minecraft with Fabric API.
        setHealth(health - amount);
        if (health <= 0 && ServerLivingEntityEvents.ALLOW_DEATH.invoker().allowDeath(this, source, amount)) {
            die(source);
        }
        return true;
    }

    protected void die(DamageSource source) {
        dropAllDeathLoot((ServerLevel) level(), source);
        // AFTER_DEATH never fires here, unlike Fabric API's death path.
        discard();
    }

    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        if (getType().loot() != null) {
            spawnAtLocation(level, new ItemStack(getType().loot()));
        }
    }
}
