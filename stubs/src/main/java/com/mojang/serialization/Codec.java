// Stand-in for DataFixerUpper's Codec, not its code.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public interface Codec<A> {
    Codec<Integer> INT = of(JsonPrimitive::new, json -> json.getAsJsonPrimitive().isNumber() ? json.getAsInt() : null);
    Codec<Boolean> BOOL = of(JsonPrimitive::new, json -> json.getAsJsonPrimitive().isBoolean() ? json.getAsBoolean() : null);

    JsonElement toJson(A value);

    /** The value, or an error for JSON of another shape. */
    DataResult<A> fromJson(JsonElement json);

    @SuppressWarnings("unchecked")
    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return DataResult.success((T) toJson(input));
    }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return fromJson((JsonElement) input);
    }

    /** A codec from two functions; a reader that throws or returns null marks JSON of another shape. */
    static <A> Codec<A> of(Function<A, JsonElement> writer, Function<JsonElement, A> reader) {
        return new Codec<>() {
            @Override
            public JsonElement toJson(A value) {
                return writer.apply(value);
            }

            @Override
            public DataResult<A> fromJson(JsonElement json) {
                try {
                    A value = reader.apply(json);
                    return value != null ? DataResult.success(value) : DataResult.error("Unexpected " + json);
                } catch (RuntimeException e) {
                    return DataResult.error("Unexpected " + json);
                }
            }
        };
    }

    default Codec<List<A>> listOf() {
        return of(values -> {
            JsonArray array = new JsonArray();
            values.forEach(v -> array.add(toJson(v)));
            return array;
        }, json -> {
            List<A> values = new ArrayList<>();
            json.getAsJsonArray().forEach(e -> values.add(fromJson(e).getOrThrow()));
            return values;
        });
    }

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>(name, this, true, null);
    }

    /** A missing field reads as the default, and a value equal to the default is not written. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return new MapCodec<>(name, this, false, defaultValue);
    }
}
