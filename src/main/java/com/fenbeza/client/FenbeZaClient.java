/*
 * Adds loan lines to the tooltip of any item stack that carries the LOAN_MARK data component, so a
 * player can see which loans the item is tied to.
 */
package com.fenbeza.client;

import com.fenbeza.ModContent;
import com.fenbeza.item.LoanMark;

import java.util.stream.Collectors;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/** Client-side half of the mod: marking loan items in their tooltips. */
public class FenbeZaClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        ItemTooltipCallback.EVENT.register((stack, context, flag, lines) -> {
            LoanMark mark = stack.get(ModContent.LOAN_MARK);
            if (mark == null) return;
            // Loan ids become one list, for example loans 3 and 7 give "#3, #7".
            String ids = mark.loans().stream().map(id -> "#" + id).collect(Collectors.joining(", "));
            // Borrowed items get a gold line and other marked items a light-purple one; the grey
            // warning line below is added in both cases.
            if (mark.borrowed()) {
                lines.add(Component.translatable("fenbeza.tooltip.borrowed", ids).withStyle(ChatFormatting.GOLD));
            } else {
                lines.add(Component.translatable("fenbeza.tooltip.derived", ids).withStyle(ChatFormatting.LIGHT_PURPLE));
            }
            lines.add(Component.translatable("fenbeza.tooltip.warning").withStyle(ChatFormatting.DARK_GRAY));
        });
    }
}
