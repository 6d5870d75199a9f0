package com.fenbeza.item;

import com.fenbeza.ModContent;
import com.fenbeza.FenbeZaConfig;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

/**
 * Static helpers for reading loan marks on stacks and merging them into other stacks.
 */
public final class Taint {

    private Taint() {
    }

    /**
     * Loan ids of the killer's main-hand item, set while a death drop is being
     * spawned and empty otherwise.
     */
    public static Set<Integer> dropContext = Set.of();

    public static LoanMark get(ItemStack stack) {
        // An empty stack reports no mark, even if the component is still attached.
        return stack.isEmpty() ? null : stack.get(ModContent.LOAN_MARK);
    }

    /** A copy of the loan ids a stack carries. */
    public static Set<Integer> ids(ItemStack stack) {
        LoanMark mark = get(stack);
        // Without a mark this is the immutable empty set, so callers must not add to it.
        return mark == null ? Set.of() : new TreeSet<>(mark.loans());
    }

    /** Registry id of the stack's item, e.g. {@code minecraft:iron_pickaxe}. */
    public static String itemId(ItemStack stack) {
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
    }

    /** Items the operator has declared immune to taint. */
    public static boolean isExempt(ItemStack stack) {
        return FenbeZaConfig.get().taintExemptItems.contains(itemId(stack));
    }

    /**
     * Stains the target with the given sources, merging with what it already
     * carries. Empty and exempt stacks are left alone.
     */
    public static void spread(ItemStack target, Collection<Integer> sources) {
        // Empty sources return early so that an unmarked stack never gains an empty mark.
        if (target.isEmpty() || sources.isEmpty() || isExempt(target)) {
            return;
        }
        LoanMark old = get(target);
        Set<Integer> merged = new TreeSet<>(sources);
        // A new mark starts as not borrowed, and an existing flag is kept, so spreading never sets
        // or clears it.
        boolean borrowed = false;
        if (old != null) {
            merged.addAll(old.loans());
            borrowed = old.borrowed();
        }
        // The ids become the union; for example, old [2, 5] plus sources [5, 7] gives [2, 5, 7].
        target.set(ModContent.LOAN_MARK, new LoanMark(merged.stream().toList(), borrowed));
    }
}
