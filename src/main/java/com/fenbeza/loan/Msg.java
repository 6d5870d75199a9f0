package com.fenbeza.loan;

import com.fenbeza.FenbeZaConfig;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

/** Chat message helpers. */
public final class Msg {

    private Msg() {
    }

    /** Translatable component; strings pass literally, Components stay live. */
    public static MutableComponent tr(String key, Object... args) {
        Object[] converted = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            // Any argument that is not a Component becomes a string; null prints as "null".
            converted[i] = args[i] instanceof Component c ? c : String.valueOf(args[i]);
        }
        // Keys are namespaced here, so callers pass "duration.over", not "fenbeza.duration.over".
        return Component.translatable("fenbeza." + key, converted);
    }

    /** The hourglass prefix of info, good and warn messages. */
    public static MutableComponent prefix() {
        return Component.literal("⌛ ").withStyle(ChatFormatting.DARK_AQUA);
    }

    public static MutableComponent info(String key, Object... args) {
        return prefix().append(tr(key, args).withStyle(ChatFormatting.AQUA));
    }

    public static MutableComponent good(String key, Object... args) {
        return prefix().append(tr(key, args).withStyle(ChatFormatting.GREEN));
    }

    public static MutableComponent warn(String key, Object... args) {
        return prefix().append(tr(key, args).withStyle(ChatFormatting.GOLD));
    }

    /** Bad news, with a lightning prefix in purple. */
    public static MutableComponent danger(String key, Object... args) {
        return Component.literal("⚡ ").withStyle(ChatFormatting.DARK_PURPLE)
                .append(tr(key, args).withStyle(ChatFormatting.LIGHT_PURPLE));
    }

    public static MutableComponent gray(String key, Object... args) {
        return tr(key, args).withStyle(ChatFormatting.GRAY);
    }

    /** A bracketed link that runs a command. */
    public static MutableComponent run(Component label, String command, Component hover, ChatFormatting color) {
        return button(label, new ClickEvent.RunCommand(command), hover, color);
    }

    /** A bracketed link that pre-fills the chat box for the reader to send. */
    public static MutableComponent suggest(Component label, String command, Component hover, ChatFormatting color) {
        return button(label, new ClickEvent.SuggestCommand(command), hover, color);
    }

    private static MutableComponent button(Component label, ClickEvent click, Component hover, ChatFormatting color) {
        // The style sits on the outer component, so the brackets and the label share the color,
        // click and hover. A style set on the label itself still wins where it applies.
        return Component.literal("[").append(label).append("]").setStyle(Style.EMPTY
                .withColor(color)
                .withClickEvent(click)
                .withHoverEvent(new HoverEvent.ShowText(hover)));
    }

    /** In-world days and hours, plus the real-world wait in minutes. */
    public static MutableComponent duration(long ticks) {
        // Zero or negative time left reads as already over.
        if (ticks <= 0) {
            return tr("duration.over");
        }
        // A ticksPerDay of zero would throw ArithmeticException in the divisions below.
        int perDay = FenbeZaConfig.get().ticksPerDay;
        long days = ticks / perDay;
        // Hours are taken from the remainder and rounded down. With 24000 ticks per day and 30000
        // ticks, this gives 1 day and 6 hours.
        long hours = ticks % perDay * 24 / perDay;
        // Assumes 20 ticks per second, and shows at least 1 minute so short waits never read 0.
        // For 30000 ticks this gives 25 minutes.
        long realMinutes = Math.max(1, ticks / 20 / 60);
        return days > 0
                ? tr("duration.dh", days, hours, realMinutes)
                : tr("duration.h", hours, realMinutes);
    }

    /** "5" not "5.0", so whole day counts read naturally in messages. */
    public static String days(double days) {
        // For example, 2.0 gives "2" and 2.5 gives "2.5".
        return days == Math.floor(days) ? String.valueOf((long) days) : String.valueOf(days);
    }
}
