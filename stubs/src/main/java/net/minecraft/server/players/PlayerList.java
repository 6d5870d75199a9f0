// Stand-in for Minecraft's PlayerList, not its code.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;
    private final Map<String, ServerPlayer> known = new HashMap<>();
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        return List.copyOf(players);
    }

    public ServerPlayer getPlayer(UUID uuid) {
        return players.stream().filter(p -> p.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    public ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(p -> p.getGameProfile().name().equals(name)).findFirst().orElse(null);
    }

    /**
     * Joins a player at the world spawn with the offline-mode UUID of the name, and fires JOIN. A player who
     * left rejoins as the same entity, tags and inventory kept.
     */
    public ServerPlayer placeNewPlayer(String name) {
        ServerPlayer player = known.computeIfAbsent(name, n -> new ServerPlayer(server.overworld(),
                new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + n).getBytes(StandardCharsets.UTF_8)), n)));
        if (!players.contains(player)) {
            players.add(player);
            ServerPlayerEvents.JOIN.invoker().onJoin(player);
        }
        return player;
    }

    public void remove(ServerPlayer player) {
        players.remove(player);
    }
}
