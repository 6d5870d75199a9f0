package com.fenbeza.mixin;

import com.fenbeza.item.Taint;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * A block's drop inherits {@link Taint#dropContext}, which holds the breaking player's main-hand
 * loan ids while a break runs and is empty otherwise.
 */
@Mixin(Block.class)
public abstract class BlockMixin {

    /**
     * Runs at HEAD, so the mark is on the stack before it becomes an item entity.
     */
    @Inject(method = "popResource", at = @At("HEAD"))
    private static void fenbeza$taintDrop(Level level, BlockPos pos, ItemStack stack, CallbackInfo ci) {
        Taint.spread(stack, Taint.dropContext);
    }
}
