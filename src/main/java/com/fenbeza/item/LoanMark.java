package com.fenbeza.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.List;
import java.util.TreeSet;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * The taint carried by an item.
 *
 * Loan ids attached to the item, kept sorted so equality and encoding are
 * stable, plus the {@link #borrowed} flag.
 */
public record LoanMark(List<Integer> loans, boolean borrowed) {

    /**
     * Older stored marks that lack "borrowed" decode as not borrowed.
     */
    public static final Codec<LoanMark> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.listOf().fieldOf("loans").forGetter(LoanMark::loans),
            Codec.BOOL.optionalFieldOf("borrowed", false).forGetter(LoanMark::borrowed)
    ).apply(i, LoanMark::new));

    public static final StreamCodec<ByteBuf, LoanMark> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.list()), LoanMark::loans,
            ByteBufCodecs.BOOL, LoanMark::borrowed,
            LoanMark::new);

    /**
     * Both codecs build through this constructor, so loans always end up ascending, without
     * duplicates and unmodifiable; for example [3, 1, 3] becomes [1, 3].
     */
    public LoanMark {
        loans = List.copyOf(new TreeSet<>(loans)); // sort + dedupe
    }
}
