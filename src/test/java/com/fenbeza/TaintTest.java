/*
 * Checks that loan marks spread from borrowed stacks to what is made or gathered with them:
 * crafting and stonecutter results, furnace output, and the drops of blocks broken and mobs killed
 * with a borrowed main-hand tool. The mixins for crafting, blocks and entities do the marking, and
 * the drop marks come from Taint.dropContext, which is set only while a break or kill runs. Exempt
 * items such as cobblestone never take a mark.
 */
package com.fenbeza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbeza.item.LoanMark;
import com.fenbeza.item.Taint;
import com.fenbeza.loan.LoanManager;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.StonecutterMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;

class TaintTest {
    @Test
    void vaultCraftedFromBorrowedItemsCarriesBothLoansAndIsNotBorrowed() {
        ServerPlayer p = Host.join("Crafter");
        Host.run(p, "/fenbeza borrow minecraft:iron_ingot 8");
        Host.run(p, "/fenbeza borrow minecraft:diamond");
        CraftingMenu menu = new CraftingMenu(1, p.getInventory());
        // Menu slots 1 to 9 are the 3×3 grid. The center, slot 5, gets a diamond from inventory
        // slot 1 and the other eight get iron from slot 0, which is the vault recipe.
        for (int slot = 1; slot <= 9; slot++) {
            menu.getSlot(slot).set(p.getInventory().getItem(slot == 5 ? 1 : 0).copyWithCount(1));
        }
        List<Integer> loans = LoanManager.get().openLoansInvolving(p.getUUID()).stream().map(l -> l.id).sorted().toList();
        assertTrue(menu.getSlot(0).getItem().is(ModContent.TIME_VAULT_ITEM));
        // The result in slot 0 carries both loan ids in ascending order, with the borrowed flag
        // false, because it is derived and not itself borrowed.
        assertEquals(new LoanMark(loans, false), Taint.get(menu.getSlot(0).getItem()));
    }

    @Test
    void smeltedAndStonecutResultsCarryTheInputsLoans() {
        ServerPlayer p = Host.join("Smelter");
        Host.run(p, "/fenbeza borrow minecraft:iron_pickaxe");
        Set<Integer> ids = Taint.ids(p.getMainHandItem());
        FurnaceBlockEntity furnace = new FurnaceBlockEntity();
        furnace.setItem(0, p.getMainHandItem().copy());
        // A single server tick smelts the borrowed iron pickaxe into a nugget in output slot 2,
        // and the nugget keeps the pickaxe's ids.
        AbstractFurnaceBlockEntity.serverTick(p.level(), furnace);
        assertTrue(furnace.getItem(0).isEmpty() && furnace.getItem(2).is(Items.IRON_NUGGET));
        assertEquals(ids, Taint.ids(furnace.getItem(2)));

        StonecutterMenu cutter = new StonecutterMenu(2, p.getInventory());
        ItemStack copper = new ItemStack(Items.COPPER_BLOCK);
        Taint.spread(copper, ids);
        cutter.getSlot(0).set(copper);
        // Button 0 picks the first recipe, 4 cut copper, and the output in slot 1 carries the
        // block's ids.
        cutter.clickMenuButton(p, 0);
        assertEquals("4 minecraft:cut_copper", cutter.getSlot(1).getItem().toString());
        assertEquals(ids, Taint.ids(cutter.getSlot(1).getItem()));
    }

    @Test
    void dropsOfBlocksAndMobsTakenWithABorrowedToolAreMarkedOnlyMeanwhile() {
        ServerPlayer p = Host.join("Miner");
        Host.run(p, "/fenbeza borrow minecraft:diamond_sword");
        Set<Integer> ids = Taint.ids(p.getMainHandItem());
        BlockPos ore = new BlockPos(0, 70, 9);
        p.level().setBlock(ore, Blocks.IRON_ORE.defaultBlockState(), 3);
        // The sword is in the main hand, so dropContext holds its ids while the break runs, and
        // the raw iron drop takes them.
        p.gameMode.destroyBlock(ore);
        assertEquals(ids, Taint.ids(Host.dropped(Items.RAW_IRON)));
        Mob zombie = EntityTypes.ZOMBIE.create(p.level(), EntitySpawnReason.EVENT);
        p.level().addFreshEntity(zombie);
        // A killing blow from the player drops the zombie's loot while its ids are in dropContext,
        // so the rotten flesh is marked.
        zombie.hurtServer(p.level(), new DamageSource(p), 100);
        assertTrue(zombie.isRemoved());
        assertEquals(ids, Taint.ids(Host.dropped(Items.ROTTEN_FLESH)));

        // Outside a break dropContext is empty, so a direct popResource drop stays unmarked.
        // Host.dropped returns the newest raw iron entity, which is this one.
        Block.popResource(p.level(), ore, new ItemStack(Items.RAW_IRON));
        assertNull(Taint.get(Host.dropped(Items.RAW_IRON)));
    }

    @Test
    void exemptItemsStayClean() {
        Host.server();
        ItemStack cobblestone = new ItemStack(Items.COBBLESTONE);
        // Cobblestone refuses the mark even when given an id directly.
        Taint.spread(cobblestone, Set.of(1));
        assertNull(Taint.get(cobblestone));
    }
}
