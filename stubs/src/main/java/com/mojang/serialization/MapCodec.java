// Stand-in for DataFixerUpper's MapCodec, not its code.
package com.mojang.serialization;

import com.google.gson.JsonObject;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Objects;
import java.util.function.Function;

public final class MapCodec<A> {
    private final String name;
    private final Codec<A> codec;
    private final boolean required;
    private final A defaultValue;

    MapCodec(String name, Codec<A> codec, boolean required, A defaultValue) {
        this.name = name;
        this.codec = codec;
        this.required = required;
        this.defaultValue = defaultValue;
    }

    public DataResult<A> decode(JsonObject object) {
        if (!object.has(name)) {
            return required ? DataResult.error("No key " + name + " in " + object) : DataResult.success(defaultValue);
        }
        return codec.fromJson(object.get(name));
    }

    public void encode(A value, JsonObject object) {
        if (required || !Objects.equals(value, defaultValue)) {
            object.add(name, codec.toJson(value));
        }
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }
}
