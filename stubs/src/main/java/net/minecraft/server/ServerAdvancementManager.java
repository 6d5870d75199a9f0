// Stand-in for Minecraft's ServerAdvancementManager, not its code.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

public class ServerAdvancementManager {
    private final Map<Identifier, AdvancementHolder> advancements = new HashMap<>();

    public ServerAdvancementManager() {
        ResourceManager.listJson("data", "advancement").forEach((id, json) -> advancements.put(id, new AdvancementHolder(id, json)));
    }

    public AdvancementHolder get(Identifier id) {
        return advancements.get(id);
    }
}
