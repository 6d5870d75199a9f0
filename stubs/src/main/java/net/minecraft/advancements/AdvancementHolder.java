// Stand-in for Minecraft's AdvancementHolder, not its code.
package net.minecraft.advancements;

import com.google.gson.JsonElement;

import net.minecraft.resources.Identifier;

public record AdvancementHolder(Identifier id, JsonElement value) {
}
