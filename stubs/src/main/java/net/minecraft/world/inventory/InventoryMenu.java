// Stand-in for Minecraft's InventoryMenu, not its code.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory) {
        addPlayerInventory(inventory);
    }
}
