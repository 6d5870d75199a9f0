// Stand-in for Minecraft's Blocks, not its code.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class Blocks {
    public static final Block AIR = register("air", new Block(properties("air")));
    public static final Block IRON_ORE = register("iron_ore", new Block(properties("iron_ore").strength(3.0f, 3.0f)) {
        @Override
        public List<ItemStack> getDrops(BlockState state) {
            // Always drops one raw iron whatever the tool, unlike Minecraft, whose loot table
            // gives the ore block under Silk Touch and more raw iron with Fortune.
            return List.of(new ItemStack(Items.RAW_IRON));
        }
    });

    private Blocks() {
    }

    /** Registration happens when the class loads; BuiltInRegistries calls this to load it. */
    public static void bootstrap() {
    }

    private static BlockBehaviour.Properties properties(String name) {
        return BlockBehaviour.Properties.of().setId(ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name)));
    }

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(name), block);
    }
}
