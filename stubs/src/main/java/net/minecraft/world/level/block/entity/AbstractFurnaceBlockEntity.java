// Stand-in for Minecraft's furnace (not the game's code): slot 0 input, 1 fuel, 2 result. Fuel and cooking time
// are left out: each tick smelts one input item that a smelting recipe takes.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

import java.util.List;

public abstract class AbstractFurnaceBlockEntity extends BlockEntity implements Container {
    protected final NonNullList<ItemStack> items = NonNullList.withSize(3, ItemStack.EMPTY);

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
    }

    public static void serverTick(ServerLevel level, AbstractFurnaceBlockEntity furnace) {
        ItemStack input = furnace.items.get(0);
        level.getServer().getRecipeManager().getRecipesFor("minecraft:smelting", List.of(input), 1).stream().findFirst()
                .ifPresent(recipe -> {
                    ItemStack result = recipe.value().result();
                    ItemStack out = furnace.items.get(2);
                    if (out.isEmpty() || ItemStack.isSameItemSameComponents(out, result)
                            && out.getCount() + result.getCount() <= out.getMaxStackSize()) {
                        burn(furnace.items, input, result);
                    }
                });
    }

    private static void burn(NonNullList<ItemStack> items, ItemStack input, ItemStack result) {
        ItemStack out = items.get(2);
        if (out.isEmpty()) {
            items.set(2, result.copy());
        } else {
            out.grow(result.getCount());
        }
        // No experience or used recipe is recorded, unlike Minecraft, whose furnace counts each
        // recipe it uses to award experience when the result is taken.
        input.shrink(1);
    }
}
