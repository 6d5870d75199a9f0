// Stand-in for DataFixerUpper's RecordCodecBuilder, not its code.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.function.BiFunction;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    public static final class Instance<O> {
        /**
         * DataFixerUpper's group takes up to sixteen fields; here only two.
         */
        public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> first, RecordCodecBuilder<O, F2> second) {
            return new P2<>(first, second);
        }
    }

    public record P2<O, F1, F2>(RecordCodecBuilder<O, F1> first, RecordCodecBuilder<O, F2> second) {
        public Codec<O> apply(Instance<O> instance, BiFunction<F1, F2, O> constructor) {
            // Field errors reach the caller only as Codec.of's generic message.
            return Codec.of(value -> {
                JsonObject object = new JsonObject();
                first.field.encode(first.getter.apply(value), object);
                second.field.encode(second.getter.apply(value), object);
                return object;
            }, json -> constructor.apply(first.field.decode(json.getAsJsonObject()).getOrThrow(),
                    second.field.decode(json.getAsJsonObject()).getOrThrow()));
        }
    }
}
