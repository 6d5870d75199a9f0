// Stand-in for Minecraft's FurnaceBlockEntity, not its code.
package net.minecraft.world.level.block.entity;

public class FurnaceBlockEntity extends AbstractFurnaceBlockEntity {
}
