// Stand-in for Minecraft's CreativeModeTabs, not its code.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> FUNCTIONAL_BLOCKS =
            ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace("functional_blocks"));

    private CreativeModeTabs() {
    }

    public static List<ItemStack> getDisplayItems(ResourceKey<CreativeModeTab> tab) {
        List<ItemStack> items = new ArrayList<>();
        // Only items added by listeners are collected, so the tab's vanilla entries are missing
        // here.
        CreativeModeTabEvents.modifyOutputEvent(tab).invoker().modifyOutput(item -> items.add(new ItemStack(item)));
        return items;
    }
}
