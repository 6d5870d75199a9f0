// Stand-in for Minecraft's dedicated server start (not the game's code): loads the mods, starts the server in the
// working directory (config/ and world/), then reads console lines from standard input:
//   /<command>            run as the server console
//   <player> /<command>   run as that player, who joins on first use
//   <player> inv          that player's inventory, each stack with its tooltip lines
//   tick <n>              run n server ticks
//   stop                  stop the server (as does the end of input)
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws IOException {
        MinecraftServer server = new MinecraftServer(Path.of("").toAbsolutePath());
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (server.isRunning() && (line = in.readLine()) != null && !line.trim().equals("stop")) {
            handle(server, line.trim());
        }
        server.halt(false);
    }

    private static void handle(MinecraftServer server, String line) {
        String[] words = line.split(" ", 2);
        if (line.startsWith("/")) {
            server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line);
        } else if (words[0].equals("tick") && words.length == 2 && words[1].matches("\\d+")) {
            for (int i = Integer.parseInt(words[1]); i > 0 && server.isRunning(); i--) {
                server.tickServer();
            }
        } else if (words.length == 2 && words[1].startsWith("/")) {
            ServerPlayer player = server.getPlayerList().placeNewPlayer(words[0]);
            server.getCommands().performPrefixedCommand(new CommandSourceStack(player, player, 0, server), words[1]);
        } else if (words.length == 2 && words[1].equals("inv")) {
            ServerPlayer player = server.getPlayerList().placeNewPlayer(words[0]);
            for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                ItemStack stack = player.getInventory().getItem(i);
                if (!stack.isEmpty()) {
                    System.out.println("[" + words[0] + " inv] " + i + ": " + stack.getCount() + " x " + String.join(" | ",
                            stack.getTooltipLines(Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL).stream()
                                    .map(Component::getString).toList()));
                }
            }
        } else if (!line.isEmpty()) {
            System.out.println("Unknown console input: " + line);
        }
    }
}
