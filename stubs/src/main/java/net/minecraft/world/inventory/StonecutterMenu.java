// Stand-in for Minecraft's StonecutterMenu, not its code.
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

public class StonecutterMenu extends AbstractContainerMenu {
    private final Slot inputSlot;
    private final Slot resultSlot;
    private final Player player;

    public StonecutterMenu(int containerId, Inventory inventory) {
        this.player = inventory.player;
        this.inputSlot = addSlot(new Slot(new SimpleContainer(1), 0));
        this.resultSlot = addSlot(new Slot(new SimpleContainer(1), 0));
        addPlayerInventory(inventory);
    }

    /** Button {@code id} picks the id-th stonecutting recipe that takes the input. */
    public boolean clickMenuButton(Player player, int id) {
        // Here an out-of-range id clears the result, while Minecraft ignores it; this menu also
        // does not store the selected index.
        setupResultSlot(id);
        return true;
    }

    private void setupResultSlot(int recipe) {
        List<RecipeHolder<?>> recipes = ((ServerLevel) player.level()).getServer().getRecipeManager()
                .getRecipesFor("minecraft:stonecutting", List.of(inputSlot.getItem()), 1);
        resultSlot.set(recipe >= 0 && recipe < recipes.size() ? recipes.get(recipe).value().result().copy() : ItemStack.EMPTY);
    }
}
