// Stand-in for Minecraft's Commands, not its code.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Predicate;

import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.IdentifierArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public class Commands {
    public static final int LEVEL_GAMEMASTERS = 2;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        // Only setblock and give are registered, unlike the game, which registers its full command
        // set; setblock takes plain integers and a bare ID, so the game's relative ~ and ^
        // coordinates and block states in brackets are not accepted.
        dispatcher.register(literal("setblock").requires(hasPermission(LEVEL_GAMEMASTERS))
                .then(argument("x", IntegerArgumentType.integer(-30000000)).then(argument("y", IntegerArgumentType.integer(-64))
                        .then(argument("z", IntegerArgumentType.integer(-30000000)).then(argument("block", IdentifierArgument.id())
                                .executes(Commands::setBlock))))));
        dispatcher.register(literal("give").requires(hasPermission(LEVEL_GAMEMASTERS))
                .then(argument("player", EntityArgument.player()).then(argument("item", IdentifierArgument.id())
                        .executes(ctx -> give(ctx, 1))
                        .then(argument("count", IntegerArgumentType.integer(1))
                                .executes(ctx -> give(ctx, IntegerArgumentType.getInteger(ctx, "count")))))));
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public static Predicate<CommandSourceStack> hasPermission(int level) {
        return source -> source.hasPermission(level);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /** Runs a typed command, with or without its slash; a syntax error is told to the source in red. */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        try {
            dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        }
    }

    private static int setBlock(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        Block block = BuiltInRegistries.BLOCK.getOptional(IdentifierArgument.getId(ctx, "block"))
                .orElseThrow(() -> new CommandSyntaxException("Unknown block"));
        BlockPos pos = new BlockPos(IntegerArgumentType.getInteger(ctx, "x"), IntegerArgumentType.getInteger(ctx, "y"),
                IntegerArgumentType.getInteger(ctx, "z"));
        ctx.getSource().getServer().overworld().setBlock(pos, block.defaultBlockState(), 3);
        ctx.getSource().sendSuccess(() -> Component.literal("Changed the block at " + pos.x() + ", " + pos.y() + ", " + pos.z()), true);
        return 1;
    }

    private static int give(CommandContext<CommandSourceStack> ctx, int count) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.getPlayer(ctx, "player");
        Item item = BuiltInRegistries.ITEM.getOptional(IdentifierArgument.getId(ctx, "item"))
                .orElseThrow(() -> new CommandSyntaxException("Unknown item"));
        ItemStack stack = new ItemStack(item, count);
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false, null);
        }
        ctx.getSource().sendSuccess(() -> Component.literal("Gave " + count + " ").append(new ItemStack(item).getHoverName())
                .append(" to " + player.getGameProfile().name()), true);
        return 1;
    }

    public enum CommandSelection {
        ALL, DEDICATED, INTEGRATED
    }
}
