/*
 * After the stonecutter fills its result slot for the chosen recipe, the result stack takes on the
 * input stack's loan ids, merged with any it already carries.
 */
package com.fenbeza.mixin;

import com.fenbeza.item.Taint;

import java.util.Set;

import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.StonecutterMenu;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(StonecutterMenu.class)
public abstract class StonecutterMenuMixin {

    @Shadow
    @Final
    private Slot inputSlot;

    @Shadow
    @Final
    private Slot resultSlot;

    @Inject(method = "setupResultSlot", at = @At("RETURN"))
    private void fenbeza$taintResult(int recipe, CallbackInfo ci) {
        // Taint.ids returns a fresh copy, so the result never shares the input's set.
        Set<Integer> sources = Taint.ids(this.inputSlot.getItem());
        // Spread would also ignore an empty source set.
        if (!sources.isEmpty()) {
            Taint.spread(this.resultSlot.getItem(), sources);
        }
    }
}
