// Stand-in for Minecraft's CraftingMenu, not its code.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class CraftingMenu extends AbstractContainerMenu {
    private final Container craftSlots = new SimpleContainer(9) {
        @Override
        public void setChanged() {
            slotsChanged(this);
        }
    };
    private final Container resultSlots = new SimpleContainer(1);
    private final Player player;

    /**
     * containerId is not kept, unlike Minecraft, where it identifies the open menu.
     */
    public CraftingMenu(int containerId, Inventory inventory) {
        this.player = inventory.player;
        addSlot(new Slot(resultSlots, 0));
        for (int i = 0; i < 9; i++) {
            addSlot(new Slot(craftSlots, i));
        }
        addPlayerInventory(inventory);
    }

    /** The result follows the grid: the first shaped crafting recipe it matches, else nothing. */
    @Override
    public void slotsChanged(Container container) {
        List<ItemStack> grid = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            grid.add(craftSlots.getItem(i));
        }
        // Only shaped recipes are tried here, while Minecraft's crafting menu also matches
        // shapeless and special crafting recipes.
        resultSlots.setItem(0, ((ServerLevel) player.level()).getServer().getRecipeManager()
                .getRecipesFor("minecraft:crafting_shaped", grid, 3).stream().findFirst()
                .map(r -> r.value().result().copy()).orElse(ItemStack.EMPTY));
    }
}
