/*
 * Lets players settle or inspect their loans by using this block, with all loan logic run on the
 * server side. useItemOn hands the held stack to LoanManager.repayWithHeld. If that call declines
 * the stack, the TRY_WITH_EMPTY_HAND result sends the game on to useWithoutItem, which shows the
 * player's loan status.
 */
package com.fenbeza.block;

import com.fenbeza.loan.LoanException;
import com.fenbeza.loan.LoanManager;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The vault: right-click with an item to try to repay a loan with it, or right-click with an
 * empty hand to review what you owe. Loan handling only happens on the server.
 */
public class TimeVaultBlock extends Block {

    public TimeVaultBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        // Client-side clicks only report SUCCESS so the hand swings; no loan logic runs there.
        if (!(player instanceof ServerPlayer sp)) return InteractionResult.SUCCESS;
        LoanManager loans = LoanManager.get();
        // Without a manager the block does nothing and lets normal item use carry on.
        if (loans == null) return InteractionResult.PASS;
        try {
            if (loans.repayWithHeld(sp, stack)) return InteractionResult.SUCCESS;
        } catch (LoanException e) {
            // The failure text is copied before styling, so the red colour goes on a new component
            // rather than on the exception's own.
            sp.sendSystemMessage(e.component().copy().withStyle(ChatFormatting.RED));
            return InteractionResult.SUCCESS;
        }
        // Reached when repayWithHeld returns false: the stack was not taken as a repayment, so the
        // empty-hand path runs and shows status instead.
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        // A non-player user, or a missing manager, gets no status but still a SUCCESS result.
        if (player instanceof ServerPlayer sp && LoanManager.get() != null) {
            LoanManager.get().showStatus(sp);
        }
        return InteractionResult.SUCCESS;
    }
}
