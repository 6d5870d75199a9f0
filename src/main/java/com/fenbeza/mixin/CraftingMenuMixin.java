package com.fenbeza.mixin;

import com.fenbeza.item.Taint;

import java.util.Set;
import java.util.TreeSet;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.CraftingMenu;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * A crafting result inherits the loans of every stack in the grid.
 */
@Mixin(CraftingMenu.class)
public abstract class CraftingMenuMixin {

    @Shadow
    @Final
    private Container craftSlots;

    @Shadow
    @Final
    private Container resultSlots;

    /**
     * Runs after vanilla has placed the result, so the mark lands on the stack the player takes.
     * It reruns whenever the grid changes.
     */
    @Inject(method = "slotsChanged", at = @At("RETURN"))
    private void fenbeza$taintResult(Container container, CallbackInfo ci) {
        Set<Integer> sources = new TreeSet<>();
        for (int i = 0; i < this.craftSlots.getContainerSize(); i++) {
            sources.addAll(Taint.ids(this.craftSlots.getItem(i)));
        }
        Taint.spread(this.resultSlots.getItem(0), sources);
    }
}
