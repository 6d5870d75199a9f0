/*
 * Registers the loan_mark data component, the time_vault block and its block item in the built-in
 * registries, then adds the item to the functional blocks creative tab. All registration happens
 * in static initializers when the class is first used. LOAN_MARK is declared before the static
 * block, so it is registered first.
 */
package com.fenbeza;

import com.fenbeza.block.TimeVaultBlock;
import com.fenbeza.item.LoanMark;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * 커스텀 블록/아이템/데이터 컴포넌트 등록.
 */
public final class ModContent {
    private ModContent() {
    }

    /** 빌린 물건에 매달리는 꼬리표 컴포넌트. 저장되고 클라이언트로도 동기화된다. */
    public static final DataComponentType<LoanMark> LOAN_MARK = Registry.register(
            BuiltInRegistries.DATA_COMPONENT_TYPE,
            FenbeZaMod.id("loan_mark"),
            DataComponentType.<LoanMark>builder()
                    .persistent(LoanMark.CODEC)
                    .networkSynchronized(LoanMark.STREAM_CODEC)
                    .build());

    /**
     * Assigned in the static block below, where the block is registered before the item that wraps
     * it.
     */
    public static final Block TIME_VAULT;
    public static final Item TIME_VAULT_ITEM;

    static {
        // The block and the item share this one id; each gets its own registry key.
        Identifier id = FenbeZaMod.id("time_vault");
        ResourceKey<Block> blockKey = ResourceKey.create(Registries.BLOCK, id);
        // Hardness 3.5 and blast resistance 1200; every block state emits light level 7.
        TIME_VAULT = Registry.register(BuiltInRegistries.BLOCK, id,
                new TimeVaultBlock(BlockBehaviour.Properties.of()
                        .setId(blockKey)
                        .strength(3.5f, 1200.0f)
                        .sound(SoundType.LODESTONE)
                        .lightLevel(s -> 7)));

        ResourceKey<Item> itemKey = ResourceKey.create(Registries.ITEM, id);
        // useBlockDescriptionPrefix makes the item take the block's description key, so its name
        // comes from the block's translation.
        TIME_VAULT_ITEM = Registry.register(BuiltInRegistries.ITEM, id,
                new BlockItem(TIME_VAULT, new Item.Properties()
                        .setId(itemKey)
                        .useBlockDescriptionPrefix()));
    }

    public static void init() {
        // The registrations are already done by this point; init adds only the creative tab
        // listener.
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.FUNCTIONAL_BLOCKS)
                .register(output -> output.accept(TIME_VAULT_ITEM));
    }
}
