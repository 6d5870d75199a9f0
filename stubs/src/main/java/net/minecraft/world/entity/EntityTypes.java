// Stand-in for Minecraft's EntityTypes, not its code.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class EntityTypes {
    public static final EntityType<Mob> VEX = register("vex", new EntityType<>(Mob::new, 14, 4, null));
    public static final EntityType<Mob> ZOMBIE = register("zombie", new EntityType<>(Mob::new, 20, 3, Items.ROTTEN_FLESH));
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = register("lightning_bolt",
            new EntityType<>(LightningBolt::new, 0, 0, null));
    public static final EntityType<ItemEntity> ITEM = register("item",
            new EntityType<>((type, level) -> new ItemEntity(level, 0, 0, 0, ItemStack.EMPTY), 0, 0, null));
    /** Players join through the player list, never through the type. */
    public static final EntityType<Player> PLAYER = register("player", new EntityType<>((type, level) -> null, 20, 1, null));

    private EntityTypes() {
    }

    /** Registration happens when the class loads; BuiltInRegistries calls this to load it. */
    public static void bootstrap() {
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityType<T> type) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.withDefaultNamespace(name), type);
    }
}
