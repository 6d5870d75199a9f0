// Stand-in for Minecraft's ServerPlayer, not its code.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSource;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player implements CommandSource {
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    /** The chat lines this player's client has received, oldest first. */
    public final List<Component> messages = new ArrayList<>();
    /** The action-bar text last shown. */
    public Component overlayMessage;

    public ServerPlayer(ServerLevel level, GameProfile profile) {
        super(level, profile);
        snapTo(0.5, 64, 0.5);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    @Override
    public void sendSystemMessage(Component message) {
        messages.add(message);
        System.out.println("[" + getGameProfile().name() + "] " + message.getString());
    }

    public void sendOverlayMessage(Component message) {
        overlayMessage = message;
        System.out.println("[" + getGameProfile().name() + " bar] " + message.getString());
    }

    /** A player who dies respawns where they stand, at full health. */
    @Override
    protected void die(DamageSource source) {
        setHealth(getMaxHealth());
    }
}
