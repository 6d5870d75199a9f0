package com.fenbeza.mixin;

import com.fenbeza.item.Taint;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Death loot inherits {@link Taint#dropContext}, which holds the killer's main-hand loan ids while
 * the loot drops and is empty otherwise.
 */
@Mixin(Entity.class)
public abstract class EntityMixin {

    /**
     * Runs at HEAD, so the mark is on the stack before it becomes an item entity.
     */
    @Inject(method = "spawnAtLocation", at = @At("HEAD"))
    private void fenbeza$taintDrop(ServerLevel level, ItemStack stack, CallbackInfoReturnable<ItemEntity> cir) {
        Taint.spread(stack, Taint.dropContext);
    }
}
