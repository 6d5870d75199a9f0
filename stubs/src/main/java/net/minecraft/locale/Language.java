// Stand-in for Minecraft's Language, not its code.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.packs.resources.ResourceManager;

public final class Language {
    private static Map<String, String> table;

    private Language() {
    }

    /** An unknown key reads as itself, as in the game. */
    public static synchronized String getOrDefault(String key) {
        if (table == null) {
            table = new HashMap<>();
            ResourceManager.listJson("assets", "lang").forEach((id, json) -> {
                if (id.path().equals("en_us")) {
                    json.getAsJsonObject().entrySet().forEach(e -> table.put(e.getKey(), e.getValue().getAsString()));
                }
            });
        }
        return table.getOrDefault(key, key);
    }
}
