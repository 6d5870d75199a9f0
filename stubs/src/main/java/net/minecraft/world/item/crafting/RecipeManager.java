// Stand-in for Minecraft's RecipeManager, not its code.
package net.minecraft.world.item.crafting;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.ItemStack;

public class RecipeManager {
    private final Map<ResourceKey<Recipe<?>>, RecipeHolder<?>> recipes = new LinkedHashMap<>();

    public RecipeManager() {
        ResourceManager.listJson("data", "recipe").forEach((id, json) -> {
            ResourceKey<Recipe<?>> key = ResourceKey.create(Registries.RECIPE, id);
            recipes.put(key, new RecipeHolder<>(key, Recipe.fromJson(json.getAsJsonObject())));
        });
    }

    public Optional<RecipeHolder<?>> byKey(ResourceKey<Recipe<?>> key) {
        return Optional.ofNullable(recipes.get(key));
    }

    /** The recipes of a type (such as minecraft:smelting) that the grid, {@code width} slots a row, matches. */
    public List<RecipeHolder<?>> getRecipesFor(String type, List<ItemStack> grid, int width) {
        return recipes.values().stream().filter(r -> r.value().type().equals(type) && r.value().matches(grid, width)).toList();
    }
}
