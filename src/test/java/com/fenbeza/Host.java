package com.fenbeza;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.fenbeza.loan.LoanManager;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** The shared fixture: one stand-in server in target/run, a Time Vault at VAULT, players joined by name. */
final class Host {
    static final BlockPos VAULT = new BlockPos(2, 64, 0);
    private static MinecraftServer server;

    private Host() {
    }

    /** The running server; the first start in a test run begins from an empty run folder. */
    static MinecraftServer server() {
        if (server == null) {
            wipe(Path.of("config"));
            wipe(Path.of("world"));
        }
        if (server == null || !server.isRunning()) {
            server = new MinecraftServer(Path.of("").toAbsolutePath());
            server.start();
            server.overworld().setBlock(VAULT, ModContent.TIME_VAULT.defaultBlockState(), 3);
        }
        return server;
    }

    static ServerPlayer join(String name) {
        return server().getPlayerList().placeNewPlayer(name);
    }

    /** Runs a command as the player; what they were told is in their messages. */
    static void run(ServerPlayer player, String command) {
        server().getCommands().performPrefixedCommand(new CommandSourceStack(player, player, 0, server()), command);
    }

    /** Runs a command as the player and returns what they were told. */
    static String reply(ServerPlayer player, String command) {
        told(player);
        run(player, command);
        return told(player);
    }

    /** The id of the player's newest open loan. */
    static int borrow(ServerPlayer player, String arguments) {
        run(player, "/fenbeza borrow " + arguments);
        return LoanManager.get().openLoansInvolving(player.getUUID()).stream().mapToInt(l -> l.id).max().getAsInt();
    }

    /** Runs a command as the console and returns its replies. */
    static String console(String command) {
        List<String> out = new ArrayList<>();
        server().getCommands().performPrefixedCommand(new CommandSourceStack(m -> out.add(m.getString()), null, 4, server()), command);
        return String.join("\n", out);
    }

    /** Everything the player was told, and forgets it. */
    static String told(ServerPlayer player) {
        String text = player.messages.stream().map(Component::getString).collect(Collectors.joining("\n"));
        player.messages.clear();
        return text;
    }

    /** The stack of the item entity of this item last added to the world. */
    static ItemStack dropped(Item item) {
        ItemStack found = null;
        for (Entity e : server().overworld().getAllEntities()) {
            if (e instanceof ItemEntity drop && drop.getItem().is(item)) {
                found = drop.getItem();
            }
        }
        return found;
    }

    static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server().tickServer();
        }
    }

    private static void wipe(Path dir) {
        if (Files.exists(dir)) {
            try (Stream<Path> files = Files.walk(dir)) {
                files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
