/*
 * Tests what loans do in the world: right-clicking the Time Vault, collector mobs sent after
 * overdue debtors, what a collector's kill does in each paradox mode, and how a paradox erases
 * marked stacks wherever they are. The remaining tests cover the cleanup of erased stacks and
 * stale collectors that turn up later, and the welcome guide for new players. Collectors are found
 * by their per-loan entity tag, and the helper overdue expires a loan and ticks long enough for
 * the first wave to arrive. Tests that switch the paradox mode reload the config afterwards.
 */
package com.fenbeza;

import static com.fenbeza.Host.borrow;
import static com.fenbeza.Host.console;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbeza.loan.Loan;
import com.fenbeza.loan.LoanManager;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;

class WorldTest {
    /** Right-clicks the vault with what is in hand; the first reply. */
    private static Component click(ServerPlayer p) {
        // Clearing first makes get(0) the vault's first reply to this click.
        p.messages.clear();
        p.gameMode.useItemOn(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND, new BlockHitResult(Host.VAULT));
        return p.messages.get(0);
    }

    private static List<Mob> collectors(ServerPlayer p, int loan) {
        // Searches 20 blocks around the player for mobs tagged with this loan's id, so other
        // loans' collectors are ignored.
        return p.level().getEntitiesOfClass(Mob.class, p.getBoundingBox().inflate(20),
                m -> m.entityTags().contains("fenbeza_loan_" + loan));
    }

    /** Borrows, expires the loan and ticks until its collectors have come. */
    private static int overdue(ServerPlayer p, String item) {
        int id = borrow(p, item);
        console("/fenbeza admin expire " + id);
        // 40 ticks cover the expiry and the arrival of the first wave.
        Host.tick(40);
        return id;
    }

    @Test
    void vaultRepaysWithTheHeldItemElseShowsTheStatus() {
        ServerPlayer p = Host.join("Clicker");
        int id = borrow(p, "minecraft:diamond");
        Component refusal = click(p);
        assertTrue(refusal.getString().startsWith("You need 1 clean Diamond"));
        // Refusals from the vault are shown in red.
        assertEquals(ChatFormatting.RED, refusal.getStyle().color());
        console("/give Clicker minecraft:diamond");
        assertTrue(click(p).getString().startsWith("⌛ The loop is closed! Clicker sent loan #" + id));
        // With the loan closed, a click shows the loan status.
        assertEquals("⌛ Your time loans: 0 of 3 open.", click(p).getString());
        // With another hotbar slot selected the click still shows the status.
        p.getInventory().selected = 5;
        assertEquals("⌛ Your time loans: 0 of 3 open.", click(p).getString());
    }

    @Test
    void anOverdueLoanBringsAWaveOfCollectorsOncePerCooldown() {
        ServerPlayer p = Host.join("Hunted");
        int id = overdue(p, "minecraft:diamond");
        List<Mob> wave = collectors(p, id);
        // A wave has 2 collectors, and the first is checked for its target, 30 health, an iron
        // sword, 6 attack damage and a name naming the loan.
        assertEquals(2, wave.size());
        Mob first = wave.get(0);
        assertTrue(first.getTarget() == p && first.getHealth() == 30 && first.getMainHandItem().is(Items.IRON_SWORD));
        assertEquals(6, first.getAttribute(Attributes.ATTACK_DAMAGE).getValue());
        assertEquals("Collector of loan #" + id, first.getCustomName().getString());
        first.discard();
        // 1780 ticks after the discard no new collector has come, and only 20 more ticks bring the
        // count back to 2, so the cooldown ends between the two checks.
        Host.tick(1780);
        assertEquals(1, collectors(p, id).size());
        Host.tick(20);
        assertEquals(2, collectors(p, id).size());
    }

    @Test
    void aCollectorsKillSeizesInCollectorModeAndCausesTheParadoxInBoth() {
        ServerPlayer p = Host.join("Caught");
        FenbeZaConfig.get().paradoxMode = "COLLECTOR";
        int seized = overdue(p, "minecraft:diamond 2");
        // A killing blow dealt by the loan's collector. In COLLECTOR mode it seizes the borrowed
        // diamonds, so slot 0 empties and the loan ends SEIZED.
        p.hurtServer(p.level(), new DamageSource(collectors(p, seized).get(0)), 100);
        FenbeZaConfig.load();
        assertEquals(Loan.Status.SEIZED, LoanManager.get().loan(seized).status);
        assertTrue(p.getInventory().getItem(0).isEmpty());
        // After the reload the mode is back to the file's default, BOTH, in which the same kind of
        // kill ends the loan in PARADOX.
        int erased = overdue(p, "minecraft:bow");
        p.hurtServer(p.level(), new DamageSource(collectors(p, erased).get(0)), 100);
        assertEquals(Loan.Status.PARADOX, LoanManager.get().loan(erased).status);
    }

    @Test
    void paradoxLeavesNoTaintedStackAnywhereAndStrikesTheDebtor() {
        ServerPlayer p = Host.join("Erased");
        int id = borrow(p, "minecraft:iron_ingot 5");
        ItemStack iron = p.getInventory().getItem(0);
        p.getEnderChestInventory().setItem(0, iron.copyWithCount(1));
        CraftingMenu menu = new CraftingMenu(3, p.getInventory());
        menu.getSlot(1).set(iron.copyWithCount(1));
        menu.setCarried(iron.copyWithCount(1));
        // Opening the crafting menu lets the paradox reach its grid slot and the stack on the
        // cursor.
        p.containerMenu = menu;
        // Drops a fourth copy as a ground entity, so the erasure is checked in the inventory,
        // ender chest, grid, cursor and world alike.
        ItemEntity ground = p.drop(iron.copyWithCount(1), false, Prediction.SERVER_ONLY);
        console("/fenbeza admin paradox " + id);
        p.containerMenu = p.inventoryMenu;
        // The original stack object from slot 0 is emptied in place.
        assertTrue(iron.isEmpty() && p.getEnderChestInventory().getItem(0).isEmpty() && menu.getSlot(1).getItem().isEmpty());
        assertTrue(menu.getCarried().isEmpty() && ground.isRemoved());
        assertTrue(Host.told(p).contains("⚡ PARADOX! Erased never repaid loan #" + id + " (5 Iron Ingot): an operator forced it."));
        assertTrue(p.hasEffect(MobEffects.NAUSEA) && p.hasEffect(MobEffects.DARKNESS) && p.hasEffect(MobEffects.WEAKNESS));
        boolean struck = false;
        for (Entity e : p.level().getAllEntities()) {
            // The strike is a visual-only lightning bolt within 1 block of the debtor.
            struck |= e instanceof LightningBolt bolt && bolt.isVisualOnly() && bolt.distanceTo(p) < 1;
        }
        assertTrue(struck);
    }

    @Test
    void loadedItemsOfErasedLoansAndStaleCollectorsGoOnTheNextTick() {
        ServerPlayer p = Host.join("Loader");
        int id = borrow(p, "minecraft:diamond");
        // A copy taken before the paradox survives it, so it can be brought back as an item entity
        // later.
        ItemStack copy = p.getInventory().getItem(0).copy();
        console("/fenbeza admin paradox " + id);
        ServerLevel level = p.level();
        ItemEntity item = new ItemEntity(level, 0, 64, 0, copy);
        Mob collector = EntityTypes.VEX.create(level, EntitySpawnReason.EVENT);
        // A collector tag together with a tag for a loan that has already closed makes this vex
        // stale.
        collector.addTag(LoanManager.COLLECTOR_TAG);
        collector.addTag("fenbeza_loan_" + id);
        level.addFreshEntity(item);
        level.addFreshEntity(collector);
        assertFalse(item.isRemoved() || collector.isRemoved());
        // Both are still present right after being added and gone one tick later, so the cleanup
        // runs on the tick.
        Host.tick(1);
        assertTrue(item.isRemoved() && collector.isRemoved());
    }

    @Test
    void theWelcomeGuideComesOnTheFirstJoinOnly() {
        ServerPlayer p = Host.join("Newcomer");
        assertTrue(Host.told(p).startsWith("⌛ Welcome! This world lends items from the future.\nStand near a Time Vault"));
        // Removing and rejoining under the same name gives an empty message log, so the guide goes
        // to each name only once.
        Host.server().getPlayerList().remove(p);
        assertEquals("", Host.told(Host.join("Newcomer")));
    }
}
