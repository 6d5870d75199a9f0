/*
 * Drives the loan commands end to end on the one server from Host. Each test joins its own player
 * under a distinct name, borrows with /fenbeza borrow and then checks the exact reply text, the
 * marked stacks in the inventory and the loan's state in LoanManager. All tests share one
 * LoanManager, so loans are always found through the ids that borrow returns and never through
 * fixed numbers. Host.reply drops earlier messages before it runs a command, so each assertion
 * sees only that command's answer. Tests that change FenbeZaConfig in memory call
 * FenbeZaConfig.load() afterwards, so the settings from the file apply again.
 */
package com.fenbeza;

import static com.fenbeza.Host.borrow;
import static com.fenbeza.Host.console;
import static com.fenbeza.Host.reply;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbeza.item.LoanMark;
import com.fenbeza.item.Taint;
import com.fenbeza.loan.Loan;
import com.fenbeza.loan.LoanManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

class LoansTest {
    /**
     * Reads the loan from LoanManager on each call, so an assertion sees its state after the
     * latest command or tick.
     */
    private static Loan loan(int id) {
        return LoanManager.get().loan(id);
    }

    @Test
    void borrowGivesMarkedStacksAndSavesTheLoanOrSaysWhyNot() throws Exception {
        ServerPlayer p = Host.join("Borrower");
        // Arguments are item id, count and term in days. The new stack lands in slot 0, and its
        // mark lists only this loan, with the second LoanMark field true for a borrowed original.
        int id = borrow(p, "minecraft:iron_ingot 16 2");
        assertEquals("16 minecraft:iron_ingot", p.getInventory().getItem(0).toString());
        assertEquals(new LoanMark(List.of(id), true), Taint.get(p.getInventory().getItem(0)));
        // The save file already holds the loan, with the debtor's name, as soon as borrow returns.
        assertTrue(Files.readString(Path.of("world/data/fenbeza_loans.json")).contains("\"debtorName\": \"Borrower\""));
        // A bare id is reported with the minecraft namespace, so ids without one are read as
        // minecraft ones.
        assertEquals("There is no item minecraft:nothing.", reply(p, "/fenbeza borrow nothing"));
        assertEquals("Stick cannot be borrowed.", reply(p, "/fenbeza borrow minecraft:stick"));
        // Diamond has a per-item ceiling of 5, so 6 is refused. The term check that follows
        // refuses 7.5 days because it exceeds 7.
        assertEquals("You can borrow 1 to 5 of that.", reply(p, "/fenbeza borrow minecraft:diamond 6"));
        assertEquals("The term must be 1 to 7 days.", reply(p, "/fenbeza borrow minecraft:diamond 1 7.5"));
        borrow(p, "minecraft:diamond");
        borrow(p, "minecraft:bow");
        // Iron, diamond and bow make three open loans, the cap, so a fourth borrow is refused.
        assertEquals("You already have 3 open loans.", reply(p, "/fenbeza borrow minecraft:shield"));
        // The vault is at (2, 64, 0), so x = 40 puts the player 38 blocks away, outside the
        // 6-block reach.
        p.snapTo(40, 64, 0);
        assertEquals("You must stand within 6 blocks of a Time Vault.", reply(p, "/fenbeza repay " + id));
    }

    @Test
    void repayNeedsCleanUndamagedItemsFromAPartyAndMoreWhenLate() {
        ServerPlayer p = Host.join("Payer");
        // The borrowed diamonds themselves never count as payment: the player has 0 clean ones,
        // and the 2 they carry bear this loan's own mark.
        int id = borrow(p, "minecraft:diamond 2");
        assertEquals("You need 2 clean Diamond to repay; you have 0. 2 carry this loan's own mark.",
                reply(p, "/fenbeza repay " + id));
        // A player who is neither debtor nor guarantor is refused, even though the loan exists.
        assertEquals("Loan #" + id + " is not yours to repay.", reply(Host.join("Stranger"), "/fenbeza repay " + id));
        // Two unmarked diamonds from /give close the loan, and afterwards slot 0 holds no marked
        // stack.
        console("/give Payer minecraft:diamond 2");
        assertTrue(reply(p, "/fenbeza repay " + id).startsWith("⌛ The loop is closed! Payer sent loan #" + id));
        assertEquals(Loan.Status.REPAID, loan(id).status);
        assertNull(Taint.get(p.getInventory().getItem(0)));

        int pick = borrow(p, "minecraft:diamond_pickaxe");
        console("/give Payer minecraft:diamond_pickaxe");
        // The reply shows that slot 2 holds the unmarked pickaxe. Damage 9 disqualifies it too, so
        // both reasons are listed.
        p.getInventory().getItem(2).setDamageValue(9);
        assertTrue(reply(p, "/fenbeza repay " + pick).endsWith(" 1 carry this loan's own mark. 1 are damaged."));

        int late = borrow(p, "minecraft:iron_ingot 3");
        // The expiry is applied on a later server tick, which the 20 ticks provide.
        console("/fenbeza admin expire " + late);
        Host.tick(20);
        console("/give Payer minecraft:iron_ingot 3");
        // Once late the debt doubles: 3 borrowed iron become 6 owed, so 3 clean ingots fall short
        // and 6 close the loan as late.
        assertTrue(reply(p, "/fenbeza repay " + late).startsWith("You need 6 clean Iron Ingot to repay; you have 3."));
        console("/give Payer minecraft:iron_ingot 3");
        assertEquals("⌛ Late, but closed: Payer repaid loan #" + late + " with 6 items.", reply(p, "/fenbeza repay " + late));
    }

    @Test
    void cancelInsideTheWindowTakesTheOriginalsAndDestroysCopies() {
        ServerPlayer p = Host.join("Canceller");
        int id = borrow(p, "minecraft:diamond 2");
        // copyWithCount keeps the mark, so the ender-chest copy belongs to the loan too. Cancel
        // empties it as well as slot 0.
        p.getEnderChestInventory().setItem(0, p.getInventory().getItem(0).copyWithCount(1));
        assertTrue(reply(p, "/fenbeza cancel " + id).endsWith("\n⌛ Loan #" + id + " cancelled. The borrowed items went back to the future."));
        assertTrue(p.getInventory().getItem(0).isEmpty() && p.getEnderChestInventory().getItem(0).isEmpty());

        int short_ = borrow(p, "minecraft:iron_ingot 4");
        // Cancel needs the whole borrowed amount back: 4 borrowed, one shrunk away, 3 carried.
        p.getInventory().getItem(0).shrink(1);
        assertEquals("Give back all 4 borrowed items to cancel; you carry 3.", reply(p, "/fenbeza cancel " + short_));
        int late = borrow(p, "minecraft:obsidian");
        // At 20 ticks per second the 30-second window is 600 ticks, so 601 ticks put the cancel
        // just outside it.
        Host.tick(601);
        assertEquals("Loans can only be cancelled within 30 seconds.", reply(p, "/fenbeza cancel " + late));
    }

    @Test
    void guaranteeExtendsTheTermAndCountsForTheGuarantorOrIsDeniedOrExpires() {
        ServerPlayer debtor = Host.join("Debtor");
        ServerPlayer backer = Host.join("Backer");
        int id = borrow(debtor, "minecraft:diamond");
        long due = loan(id).dueAt;
        assertEquals("⌛ Guarantee request sent to Backer.", reply(debtor, "/fenbeza guarantee " + id + " Backer"));
        // Accepting pushes the due time back by 2 days, 48000 ticks at 24000 ticks per day. The
        // guarantor's open count becomes 1, so a guarantee counts toward their own cap.
        assertTrue(reply(backer, "/fenbeza accept").startsWith("⌛ Backer now guarantees loan #" + id + ". The term grew by 2 days"));
        assertEquals(due + 48000, loan(id).dueAt);
        assertEquals(1, LoanManager.get().openCountFor(backer.getUUID()));

        int other = borrow(debtor, "minecraft:bow");
        ServerPlayer refuser = Host.join("Refuser");
        reply(debtor, "/fenbeza guarantee " + other + " Refuser");
        assertEquals("⌛ Offer refused.", reply(refuser, "/fenbeza deny"));
        // reply already cleared the debtor's messages, so this told returns only the refusal
        // notice that the deny sent.
        assertEquals("⌛ Refuser refused your offer for loan #" + other + ".", Host.told(debtor));
        reply(debtor, "/fenbeza guarantee " + other + " Refuser");
        // A second offer that goes unanswered for 1220 ticks has lapsed, so accept finds nothing.
        Host.tick(1220);
        assertEquals("You have no pending offer.", reply(refuser, "/fenbeza accept"));
    }

    @Test
    void transferMovesTheDebtAndEndsTheGuarantee() {
        ServerPlayer giver = Host.join("Giver");
        ServerPlayer keeper = Host.join("Keeper");
        ServerPlayer taker = Host.join("Taker");
        int id = borrow(giver, "minecraft:diamond");
        reply(giver, "/fenbeza guarantee " + id + " Keeper");
        reply(keeper, "/fenbeza accept");
        long due = loan(id).dueAt;
        assertEquals("⌛ Transfer offer sent to Taker.", reply(giver, "/fenbeza transfer " + id + " Taker"));
        assertTrue(reply(taker, "/fenbeza accept").startsWith("⌛ Loan #" + id + " is yours now"));
        // Each party of the transfer gets its own notice. The taker's reply was consumed by reply,
        // and the giver's and the keeper's are read here.
        assertEquals("⌛ Taker took over loan #" + id + ". You are free of it.", Host.told(giver));
        assertEquals("⌛ Loan #" + id + " changed hands; your guarantee ended.", Host.told(keeper));
        assertTrue(loan(id).isDebtor(taker.getUUID()) && loan(id).guarantor == null);

        reply(taker, "/fenbeza guarantee " + id + " Keeper");
        // A guarantee on a loan that has already been guaranteed and transferred gives no
        // extension: the reply has no "term grew" clause, and dueAt is unchanged.
        assertTrue(reply(keeper, "/fenbeza accept").startsWith("⌛ Keeper now guarantees loan #" + id + ":"));
        assertEquals(due, loan(id).dueAt);
    }

    @Test
    void adminCommandsAnswerTheConsoleOnly() {
        ServerPlayer p = Host.join("Ruled");
        int forgiven = borrow(p, "minecraft:diamond");
        int expired = borrow(p, "minecraft:iron_ingot");
        int erased = borrow(p, "minecraft:obsidian");
        // A level-0 source doesn't get the admin branch, so the dispatcher treats the command as
        // unknown.
        assertEquals("Unknown or incomplete command", reply(p, "/fenbeza admin list"));
        // Console list rows are indented by two spaces, and a borrow without a term runs 3 days.
        assertTrue(console("/fenbeza admin list").contains("\n  Ruled #" + forgiven + " Diamond ×1 — due in 3 days"));
        assertEquals("⌛ Loan forgiven.", console("/fenbeza admin forgive " + forgiven));
        // Forgiving clears the mark from the borrowed diamond in slot 0.
        assertNull(Taint.get(p.getInventory().getItem(0)));
        console("/fenbeza admin expire " + expired);
        Host.tick(20);
        assertEquals(Loan.Status.OVERDUE, loan(expired).status);
        console("/fenbeza admin paradox " + erased);
        // The obsidian was the third loan, so its stack sat in slot 2, and the paradox removes it.
        assertTrue(p.getInventory().getItem(2).isEmpty());
        // A loan already closed by a paradox is refused, and the reply names how it closed.
        assertEquals("Loan #" + erased + " is closed: lost to a paradox.", console("/fenbeza admin paradox " + erased));
    }

    @Test
    void tickWarnsThenHandlesTheDueLoanByParadoxMode() {
        ServerPlayer p = Host.join("Ticker");
        // Term of 1 day, which is 24000 ticks.
        int id = borrow(p, "minecraft:diamond 1 1");
        Host.told(p);
        Host.tick(20);
        assertEquals("⌛ Loan #" + id + " (1 Diamond) is due within a day.", Host.told(p));
        // After 20 ticks, 23980 ticks (1000 per hour) remain, which the action-bar line shows as
        // 23 hours.
        assertTrue(p.overlayMessage.getString().startsWith("Loan #" + id + ": Diamond 0/1, due in 23 hours"));
        // This brings the total to 21620 ticks, leaving 2380, under 2.4 hours, so the warning says
        // 2 hours.
        Host.tick(21600);
        assertTrue(Host.told(p).contains("⚡ Loan #" + id + " is due in 2 hours"));
        Host.tick(2400);
        // The total now reaches 24020 ticks, past the 24000-tick term, so the loan is overdue and
        // 1 diamond becomes 2 owed.
        assertTrue(Host.told(p).contains("⚡ Loan #" + id + " is overdue! Repay 2 Diamond now. Collectors are coming"));
        // Expiring a loan that is already overdue moves it on to PARADOX, while the admin test
        // shows an open loan only becomes OVERDUE.
        console("/fenbeza admin expire " + id);
        Host.tick(20);
        assertEquals(Loan.Status.PARADOX, loan(id).status);

        FenbeZaConfig.get().paradoxMode = "CASCADE";
        int cascade = borrow(p, "minecraft:bow");
        console("/fenbeza admin expire " + cascade);
        Host.tick(20);
        // Reloads after the tick has acted on the loan, so the in-memory CASCADE setting doesn't
        // leak into later tests.
        FenbeZaConfig.load();
        assertEquals(Loan.Status.PARADOX, loan(cascade).status);
    }

    @Test
    void loansAndTheClockSurviveARestart() {
        int id = borrow(Host.join("Sleeper"), "minecraft:diamond");
        long clock = LoanManager.get().clock();
        // The next Host.server() call sees the server stopped and starts a new one without wiping
        // the run folder. Loans and the clock must therefore come back from the saved world data.
        Host.server().halt(false);
        Host.server();
        assertEquals("Sleeper", loan(id).debtorName);
        assertEquals(clock, LoanManager.get().clock());
    }

    @Test
    void completionOffersItemsTheCallersLoansAndEveryOpenLoanToOperators() {
        ServerPlayer p = Host.join("Typist");
        int id = borrow(p, "minecraft:golden_apple");
        CommandSourceStack player = new CommandSourceStack(p, p, 0, Host.server());
        // The list is exact and in this order, so ids such as minecraft:diamond_block are not
        // suggested.
        assertEquals(List.of("minecraft:diamond_pickaxe", "minecraft:diamond_sword", "minecraft:diamond_axe",
                "minecraft:diamond_shovel", "minecraft:diamond"), complete(player, "fenbeza borrow dia"));
        // Repay suggests only the caller's own open loans, here just the golden apple loan.
        assertEquals(List.of(String.valueOf(id)), complete(player, "fenbeza repay "));
        // A level-0 source gets no "admin" suggestion.
        assertEquals(List.of(), complete(player, "fenbeza ad"));
        // The console source is offered every open loan, including those of other players.
        assertTrue(complete(Host.server().createCommandSourceStack(), "fenbeza admin forgive ").contains(String.valueOf(id)));
    }

    private static List<String> complete(CommandSourceStack source, String text) {
        var dispatcher = Host.server().getCommands().getDispatcher();
        // join waits for the suggestion future to finish.
        return dispatcher.getCompletionSuggestions(dispatcher.parse(text, source)).join().getList();
    }
}
