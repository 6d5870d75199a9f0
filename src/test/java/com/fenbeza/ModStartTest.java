/*
 * Checks the pieces that come up with the server: writing and repairing the config file, registry
 * keys and the creative tab, the base commands answered through the dispatcher, and the tooltip
 * lines on marked stacks. The last test halts Host's server and boots a new one through Main with
 * the fenbeza.selftest property set, redirecting stderr and stdin and restoring them afterwards.
 * The next Host.server() call then finds the server stopped and starts its own again.
 */
package com.fenbeza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import com.fenbeza.item.LoanMark;
import com.fenbeza.item.Taint;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;

class ModStartTest {
    /**
     * Resolved against the working directory, the same run folder Host wipes on its first start.
     */
    private static final Path CONFIG = Path.of("config", "fenbeza.json");

    @Test
    void configIsWrittenWithDefaultsAndItsGapsFilled() throws Exception {
        Host.server();
        assertTrue(Files.readString(CONFIG).contains("\"paradoxMode\": \"BOTH\""));
        // Three invalid values: an unknown paradox mode, zero ticks per day and a null borrowable
        // table.
        Files.writeString(CONFIG, "{\"paradoxMode\": \"sideways\", \"ticksPerDay\": 0, \"borrowable\": null}");
        // Reload falls back to BOTH for the bad mode. It rewrites the file with the default 24000
        // ticks per day and the default borrowable table, including diamond at 5.
        assertTrue(Host.console("/fenbeza admin reload").endsWith("Paradox mode: BOTH."));
        String filled = Files.readString(CONFIG);
        assertTrue(filled.contains("\"ticksPerDay\": 24000") && filled.contains("\"minecraft:diamond\": 5"), filled);
        // A file with a syntax error is left untouched on reload, as the assertion's message
        // states.
        Files.writeString(CONFIG, "{\"vaultRadius\": 9,,}");
        Host.console("/fenbeza admin reload");
        assertEquals("{\"vaultRadius\": 9,,}", Files.readString(CONFIG), "a config with a syntax error was overwritten");
        // Deleting the file and loading again puts the later tests back on the defaults.
        Files.delete(CONFIG);
        FenbeZaConfig.load();
    }

    @Test
    void vaultAndLoanMarkAreRegisteredAndTheVaultIsInTheFunctionalTab() {
        Host.server();
        assertEquals("fenbeza:time_vault", BuiltInRegistries.BLOCK.getKey(ModContent.TIME_VAULT).toString());
        assertEquals("fenbeza:time_vault", BuiltInRegistries.ITEM.getKey(ModContent.TIME_VAULT_ITEM).toString());
        assertEquals("fenbeza:loan_mark", BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(ModContent.LOAN_MARK).toString());
        assertTrue(CreativeModeTabs.getDisplayItems(CreativeModeTabs.FUNCTIONAL_BLOCKS).stream()
                .anyMatch(s -> s.is(ModContent.TIME_VAULT_ITEM) && s.getHoverName().getString().equals("Time Vault")));
    }

    @Test
    void statusHelpAndCatalogAnswerThroughTheDispatcher() {
        ServerPlayer p = Host.join("Starter");
        Host.told(p);
        Host.run(p, "/fenbeza");
        String status = Host.told(p);
        // A bare /fenbeza shows the player's loan count and also the help text.
        assertTrue(status.contains("Your time loans: 0 of 3 open.") && status.contains("Time loans: /fenbeza borrow"), status);
        Host.run(p, "/fenbeza help");
        assertTrue(Host.told(p).startsWith("⌛ Time loans: /fenbeza borrow"));
        Host.run(p, "/fenbeza catalog");
        // The catalog renders each borrowable item in brackets, with a ✎ marker after the pickaxe.
        assertTrue(Host.told(p).contains("[Diamond Pickaxe][✎] [Diamond Sword]"));
        // list needs a player, so the console gets the dispatcher's player-required message.
        assertEquals("A player is required to run this command here", Host.console("/fenbeza list"));
    }

    @Test
    void borrowedAndDerivedStacksShowTheirTooltipLines() {
        Host.server();
        ItemStack borrowed = new ItemStack(Items.DIAMOND);
        // The mark holds ids in the order 7, 3, yet the tooltip shows "#3, #7", so the ids are
        // listed in ascending order.
        borrowed.set(ModContent.LOAN_MARK, new LoanMark(List.of(7, 3), true));
        ItemStack derived = new ItemStack(Items.IRON_NUGGET);
        // spread produces a derived mark, which the tooltip words as "Made from" instead of
        // "Borrowed from".
        Taint.spread(derived, List.of(7));
        String warning = "Erased if the loan ends in a paradox.";
        assertEquals(List.of("Diamond", "Borrowed from the future: loan #3, #7", warning), lines(borrowed));
        assertEquals(List.of("Iron Nugget", "Made from borrowed items: loan #7", warning), lines(derived));
        // An unmarked stack gets no extra lines.
        assertEquals(List.of("Iron Nugget"), lines(new ItemStack(Items.IRON_NUGGET)));
    }

    private static List<String> lines(ItemStack stack) {
        return stack.getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
    }

    @Test
    void selfTestLogsOkAndHaltsTheServer() throws Exception {
        // The default server must be stopped before Main starts another one on the same run
        // folder.
        Host.server().halt(false);
        PrintStream err = System.err;
        InputStream in = System.in;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        ByteArrayInputStream console = new ByteArrayInputStream("/fenbeza admin list\n".getBytes());
        System.setProperty("fenbeza.selftest", "true");
        try {
            System.setErr(new PrintStream(log, true));
            System.setIn(console);
            // Main.main returns once the self-test halts the server.
            Main.main(new String[0]);
        } finally {
            System.clearProperty("fenbeza.selftest");
            System.setErr(err);
            System.setIn(in);
        }
        assertTrue(log.toString().contains("[selftest] OK"), log.toString());
        // The queued console line is still unread, which shows the halt came before the console
        // was read.
        assertTrue(console.available() > 0, "the halted server read no console line");
    }
}
