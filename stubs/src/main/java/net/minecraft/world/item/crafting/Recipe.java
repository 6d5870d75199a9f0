// Stand-in for Minecraft's Recipe, not its code.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public record Recipe<I>(String type, List<String> pattern, Map<Character, Set<Item>> key, ItemStack result) {
    /** A recipe file: "pattern" and "key" for shaped crafting, else one "ingredient"; then "result" {id, count}. */
    public static Recipe<?> fromJson(JsonObject json) {
        Map<Character, Set<Item>> key = new HashMap<>();
        List<String> pattern = List.of("#");
        if (json.has("pattern")) {
            pattern = json.getAsJsonArray("pattern").asList().stream().map(JsonElement::getAsString).toList();
            // Tag ids are not expanded and an unknown id becomes air, while Minecraft expands tags
            // and refuses to load a recipe that names an unknown item.
            json.getAsJsonObject("key").entrySet().forEach(e -> key.put(e.getKey().charAt(0), items(e.getValue())));
        } else {
            key.put('#', items(json.get("ingredient")));
        }
        JsonObject result = json.getAsJsonObject("result");
        // Only the result's id and count are read, while Minecraft also applies any components the
        // result lists.
        return new Recipe<>(json.get("type").getAsString(), pattern, key,
                new ItemStack(item(result.get("id").getAsString()), result.has("count") ? result.get("count").getAsInt() : 1));
    }

    private static Set<Item> items(JsonElement ingredient) {
        Set<Item> items = new HashSet<>();
        (ingredient.isJsonArray() ? ingredient.getAsJsonArray().asList() : List.of(ingredient)).forEach(i -> items.add(item(i.getAsString())));
        return items;
    }

    private static Item item(String id) {
        return BuiltInRegistries.ITEM.getOptional(Identifier.tryParse(id)).orElse(Items.AIR);
    }

    /** True when the filled part of the grid, {@code width} slots a row, is the pattern or its mirror image. */
    public boolean matches(List<ItemStack> grid, int width) {
        int minX = width;
        int minY = grid.size();
        int maxX = -1;
        int maxY = -1;
        for (int i = 0; i < grid.size(); i++) {
            if (!grid.get(i).isEmpty()) {
                minX = Math.min(minX, i % width);
                maxX = Math.max(maxX, i % width);
                minY = Math.min(minY, i / width);
                maxY = Math.max(maxY, i / width);
            }
        }
        int w = maxX - minX + 1;
        if (maxX < 0 || maxY - minY + 1 != pattern.size() || w != pattern.get(0).length()) {
            return false;
        }
        for (boolean mirror : new boolean[] {false, true}) {
            boolean ok = true;
            for (int y = 0; y < pattern.size() && ok; y++) {
                for (int x = 0; x < w && ok; x++) {
                    char c = pattern.get(y).charAt(mirror ? w - 1 - x : x);
                    ItemStack stack = grid.get((minY + y) * width + minX + x);
                    ok = c == ' ' ? stack.isEmpty() : key.get(c).contains(stack.getItem());
                }
            }
            if (ok) {
                return true;
            }
        }
        return false;
    }
}
