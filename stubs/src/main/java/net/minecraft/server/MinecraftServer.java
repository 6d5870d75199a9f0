// Stand-in for Minecraft's dedicated server (not the game's code): one overworld, its players, commands,
// recipes and advancements, run tick by tick. The world folder is <run dir>/world.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer implements CommandSource {
    private static boolean modsLoaded;
    private final Path runDir;
    private final ServerLevel overworld = new ServerLevel(this);
    private final PlayerList playerList = new PlayerList(this);
    private RecipeManager recipeManager;
    private ServerAdvancementManager advancements;
    private Commands commands;
    private boolean running;

    public MinecraftServer(Path runDir) {
        this.runDir = runDir;
    }

    /** The vanilla registries, then every mod's "main" and "client" entrypoints; once per process, as in the game. */
    public static synchronized void loadMods() {
        if (!modsLoaded) {
            modsLoaded = true;
            Items.bootstrap();
            EntityTypes.bootstrap();
            FabricLoader.getInstance().invokeEntrypoints("main", ModInitializer.class, ModInitializer::onInitialize);
            FabricLoader.getInstance().invokeEntrypoints("client", ClientModInitializer.class,
                    ClientModInitializer::onInitializeClient);
        }
    }

    /** Reads the data files, builds the command tree (vanilla, then CommandRegistrationCallback), then SERVER_STARTED. */
    public void start() {
        loadMods();
        recipeManager = new RecipeManager();
        advancements = new ServerAdvancementManager();
        commands = new Commands();
        CommandRegistrationCallback.EVENT.invoker().register(commands.getDispatcher(), new CommandBuildContext(),
                Commands.CommandSelection.DEDICATED);
        running = true;
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    /**
     * Only END_SERVER_TICK fires here; unlike Minecraft, nothing ticks the levels or entities, and
     * START_SERVER_TICK never fires.
     */
    public void tickServer() {
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** Stops the server: SERVER_STOPPING, once. */
    public void halt(boolean waitForShutdown) {
        // The flag is ignored and SERVER_STOPPED never follows, unlike Minecraft with Fabric API,
        // which waits when asked and fires both stopping and stopped events.
        if (running) {
            running = false;
            ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        }
    }

    public boolean isRunning() {
        return running;
    }

    public Path getWorldPath(LevelResource resource) {
        return runDir.resolve("world").resolve(resource.id()).normalize();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    /**
     * Only the overworld, unlike Minecraft, which also has the Nether and the End.
     */
    public Iterable<ServerLevel> getAllLevels() {
        return List.of(overworld);
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public Commands getCommands() {
        return commands;
    }

    /** The console: operator level 4. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, 4, this);
    }

    @Override
    public void sendSystemMessage(Component message) {
        System.out.println(message.getString());
    }
}
