/*
 * Two injections bracket a living entity's death-loot drop. On entry, the loan ids of the killer's
 * main-hand item are copied into the shared static Taint.dropContext. On return, it is reset to
 * empty so those ids don't carry over into later drops.
 */
package com.fenbeza.mixin;

import com.fenbeza.item.Taint;

import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * While death loot drops, {@link Taint#dropContext} holds the loan ids of the
 * killing player's main-hand item.
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin {

    @Inject(method = "dropAllDeathLoot", at = @At("HEAD"))
    private void fenbeza$beginDeathDrops(ServerLevel level, DamageSource source, CallbackInfo ci) {
        // A non-player or absent killer fails this check, which leaves the context as it was.
        if (source.getEntity() instanceof Player killer) {
            Taint.dropContext = Taint.ids(killer.getMainHandItem());
        }
    }

    @Inject(method = "dropAllDeathLoot", at = @At("RETURN"))
    private void fenbeza$endDeathDrops(ServerLevel level, DamageSource source, CallbackInfo ci) {
        // The reset runs whether or not a player was the killer.
        Taint.dropContext = Set.of();
    }
}
