/*
 * Builds the /fenbeza Brigadier command tree and routes each player or admin subcommand to the
 * shared LoanManager. Most handlers go through exec, which fetches the manager, runs the body and
 * turns a LoanException into a failure message for the command source. Suggestion providers fill
 * in borrowable item ids from the config and loan ids from the manager. The admin branch needs
 * gamemaster permission, and help and reload run without a manager.
 */
package com.fenbeza.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.fenbeza.FenbeZaConfig;
import com.fenbeza.loan.Loan;
import com.fenbeza.loan.LoanException;
import com.fenbeza.loan.LoanManager;
import com.fenbeza.loan.Msg;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.IdentifierArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/** The /fenbeza command tree. Borrowing, repaying, guarantees and a small GM/admin set. */
public final class LoanCommands {

    /**
     * Static holder only; never instantiated.
     */
    private LoanCommands() {}

    /** A command body run by {@link #exec}; any {@code LoanException} it throws is reported to the source. */
    @FunctionalInterface
    private interface Action {
        void run(CommandContext<CommandSourceStack> ctx, LoanManager loans) throws LoanException, CommandSyntaxException;
    }

    /**
     * Returns 1 when the body completes, and 0 when no manager exists or the body throws
     * LoanException; in the no-manager case nothing is sent to the source. A
     * CommandSyntaxException, such as getPlayerOrException called from a console source, is not
     * caught here and reaches Brigadier.
     */
    private static int exec(CommandContext<CommandSourceStack> ctx, Action action) throws CommandSyntaxException {
        LoanManager loans = LoanManager.get();
        if (loans == null) return 0;
        try {
            action.run(ctx, loans);
            return 1;
        } catch (LoanException e) {
            ctx.getSource().sendFailure(e.component());
            return 0;
        }
    }

    // ---- suggestion providers ----

    private static final SuggestionProvider<CommandSourceStack> BORROWABLE =
            (ctx, builder) -> SharedSuggestionProvider.suggest(FenbeZaConfig.get().borrowable.keySet(), builder);

    /**
     * Suggests ids of the open loans the calling player is involved in, as reported by
     * openLoansInvolving; sources that are not players, or a missing manager, get an empty
     * suggestion list.
     */
    private static final SuggestionProvider<CommandSourceStack> MY_LOANS = (ctx, builder) -> {
        LoanManager loans = LoanManager.get();
        ServerPlayer p = ctx.getSource().getPlayer();
        if (loans == null || p == null) return builder.buildFuture();
        return SharedSuggestionProvider.suggest(loans.openLoansInvolving(p.getUUID()).stream()
                .map(l -> String.valueOf(l.id)), builder);
    };

    /**
     * Admin suggestions: every loan for which isOpen holds, whoever it belongs to, as id strings.
     */
    private static final SuggestionProvider<CommandSourceStack> OPEN_LOANS = (ctx, builder) -> {
        LoanManager loans = LoanManager.get();
        if (loans == null) return builder.buildFuture();
        Stream<String> ids = loans.all().stream().filter(Loan::isOpen).map(l -> String.valueOf(l.id));
        return SharedSuggestionProvider.suggest(ids, builder);
    };

    // ---- tree ----

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // One literal root, with each .then adding a subcommand; the argument chains below fix the
        // accepted syntax, e.g. borrow <item> [count [days]] and guarantee <loan> <player>.
        dispatcher.register(Commands.literal("fenbeza")
                .executes(ctx -> exec(ctx, (c, loans) -> {
                    // The bare command needs a player source: it shows that player's loans and
                    // then the help line.
                    ServerPlayer p = c.getSource().getPlayerOrException();
                    loans.showStatus(p);
                    help(c.getSource());
                }))
                .then(Commands.literal("help").executes(ctx -> { help(ctx.getSource()); return 1; }))
                .then(Commands.literal("list").executes(ctx -> exec(ctx,
                        (c, loans) -> loans.showStatus(c.getSource().getPlayerOrException()))))
                .then(Commands.literal("catalog").executes(ctx -> exec(ctx,
                        (c, loans) -> loans.showCatalog(c.getSource().getPlayerOrException()))))
                .then(Commands.literal("borrow")
                        .then(Commands.argument("item", IdentifierArgument.id())
                                .suggests(BORROWABLE)
                                .executes(ctx -> borrow(ctx, 1, FenbeZaConfig.get().defaultTermDays))
                                .then(Commands.argument("count", IntegerArgumentType.integer(1, 36 * 64))
                                        .executes(ctx -> borrow(ctx, IntegerArgumentType.getInteger(ctx, "count"),
                                                FenbeZaConfig.get().defaultTermDays))
                                        .then(Commands.argument("days", DoubleArgumentType.doubleArg(0.01))
                                                .executes(ctx -> borrow(ctx, IntegerArgumentType.getInteger(ctx, "count"),
                                                        DoubleArgumentType.getDouble(ctx, "days")))))))
                .then(Commands.literal("repay")
                        .then(Commands.argument("loan", IntegerArgumentType.integer(1))
                                .suggests(MY_LOANS)
                                .executes(ctx -> exec(ctx, (c, loans) -> loans.repay(c.getSource().getPlayerOrException(),
                                        IntegerArgumentType.getInteger(c, "loan"))))))
                .then(Commands.literal("cancel")
                        .then(Commands.argument("loan", IntegerArgumentType.integer(1))
                                .suggests(MY_LOANS)
                                .executes(ctx -> exec(ctx, (c, loans) -> loans.cancel(c.getSource().getPlayerOrException(),
                                        IntegerArgumentType.getInteger(c, "loan"))))))
                .then(Commands.literal("guarantee")
                        .then(Commands.argument("loan", IntegerArgumentType.integer(1))
                                .suggests(MY_LOANS)
                                .then(Commands.argument("player", EntityArgument.player())
                                        .executes(ctx -> exec(ctx, (c, loans) -> loans.offerGuarantee(
                                                c.getSource().getPlayerOrException(),
                                                IntegerArgumentType.getInteger(c, "loan"),
                                                EntityArgument.getPlayer(c, "player")))))))
                .then(Commands.literal("transfer")
                        .then(Commands.argument("loan", IntegerArgumentType.integer(1))
                                .suggests(MY_LOANS)
                                .then(Commands.argument("player", EntityArgument.player())
                                        .executes(ctx -> exec(ctx, (c, loans) -> loans.offerTransfer(
                                                c.getSource().getPlayerOrException(),
                                                IntegerArgumentType.getInteger(c, "loan"),
                                                EntityArgument.getPlayer(c, "player")))))))
                .then(Commands.literal("accept")
                        .executes(ctx -> exec(ctx, (c, loans) -> loans.accept(c.getSource().getPlayerOrException()))))
                .then(Commands.literal("deny")
                        .executes(ctx -> exec(ctx, (c, loans) -> loans.deny(c.getSource().getPlayerOrException()))))
                .then(Commands.literal("admin")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .then(Commands.literal("list").executes(ctx -> exec(ctx, (c, loans) -> {
                            // The list is fetched once and used both for the header count and for
                            // the per-loan lines.
                            List<Loan> all = loans.all();
                            // Header with the loan total and the manager's clock value; false
                            // keeps it from being broadcast to other operators.
                            c.getSource().sendSuccess(() -> Msg.info("admin.list", all.size(), loans.clock()), false);
                            for (Loan l : all) {
                                // Each loan gets one line, with its debtor's name in grey and then
                                // describe(l, null); every entry of all() is listed, not only the
                                // open ones that OPEN_LOANS suggests.
                                c.getSource().sendSuccess(() -> Component.literal("  " + l.debtorName + " ").withStyle(ChatFormatting.GRAY)
                                        .append(loans.describe(l, null)), false);
                            }
                        })))
                        .then(Commands.literal("forgive").then(Commands.argument("loan", IntegerArgumentType.integer(1))
                                .suggests(OPEN_LOANS)
                                .executes(ctx -> exec(ctx, (c, loans) -> {
                                    // The confirmation is sent only when forgive returns without
                                    // throwing, and true broadcasts it to other operators.
                                    loans.forgive(IntegerArgumentType.getInteger(c, "loan"));
                                    c.getSource().sendSuccess(() -> Msg.good("admin.forgiven"), true);
                                }))))
                        .then(Commands.literal("expire").then(Commands.argument("loan", IntegerArgumentType.integer(1))
                                .suggests(OPEN_LOANS)
                                .executes(ctx -> exec(ctx, (c, loans) -> {
                                    // Same pattern as forgive: expireNow must return before the
                                    // warning is sent and broadcast.
                                    loans.expireNow(IntegerArgumentType.getInteger(c, "loan"));
                                    c.getSource().sendSuccess(() -> Msg.warn("admin.expired"), true);
                                }))))
                        .then(Commands.literal("paradox").then(Commands.argument("loan", IntegerArgumentType.integer(1))
                                .suggests(OPEN_LOANS)
                                .executes(ctx -> exec(ctx, (c, loans) -> loans.forceParadox(IntegerArgumentType.getInteger(c, "loan"))))))
                        .then(Commands.literal("reload").executes(ctx -> {
                            // Reload bypasses exec, so it works even when no manager exists; after
                            // FenbeZaConfig.load(), get() supplies the mode shown in the reply.
                            FenbeZaConfig.load();
                            ctx.getSource().sendSuccess(() -> Msg.good("admin.reloaded",
                                    FenbeZaConfig.get().mode()), true);
                            return 1;
                        }))));
    }

    /**
     * Shared by the three borrow forms. With only an item, count is 1 and days is the config's
     * defaultTermDays; with item and count, days still defaults. Count is limited by its argument
     * to 1..2304 (36 * 64) and days to at least 0.01. Whether the item may be borrowed is left to
     * LoanManager.borrow.
     */
    private static int borrow(CommandContext<CommandSourceStack> ctx, int count, double days)
            throws CommandSyntaxException {
        Identifier item = IdentifierArgument.getId(ctx, "item");
        return exec(ctx, (c, loans) -> loans.borrow(c.getSource().getPlayerOrException(), item, count, days));
    }

    private static void help(CommandSourceStack source) {
        // Help is one line, the translated title followed by the command summary in grey; it needs
        // no manager and works for any source.
        source.sendSuccess(() -> Msg.info("help.title").append(" ").append(Msg.gray("help.commands")), false);
    }
}
