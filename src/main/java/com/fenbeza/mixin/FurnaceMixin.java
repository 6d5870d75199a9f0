package com.fenbeza.mixin;

import com.fenbeza.item.Taint;

import java.util.Set;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * A smelted output inherits the loans of its input: the input's ids are read
 * before the smelt and spread onto the output slot after.
 */
@Mixin(AbstractFurnaceBlockEntity.class)
public abstract class FurnaceMixin {

    // Input ids held between the start and the end of burn.
    @Unique
    private static Set<Integer> fenbeza$smelting = Set.of();

    /**
     * The ids are read at HEAD because burn shrinks the input. A single-item input would be empty
     * by RETURN, and its mark unreadable.
     */
    @Inject(method = "burn", at = @At("HEAD"))
    private static void fenbeza$beforeBurn(NonNullList<ItemStack> items, ItemStack input, ItemStack result,
            CallbackInfo ci) {
        // One static field serves every furnace. This relies on each HEAD being followed by its
        // own RETURN before another burn starts.
        fenbeza$smelting = Taint.ids(input);
    }

    @Inject(method = "burn", at = @At("RETURN"))
    private static void fenbeza$afterBurn(NonNullList<ItemStack> items, ItemStack input, ItemStack result,
            CallbackInfo ci) {
        if (!fenbeza$smelting.isEmpty()) {
            // Index 2 is the furnace's result slot.
            Taint.spread(items.get(2), fenbeza$smelting);
            fenbeza$smelting = Set.of();
        }
    }
}
