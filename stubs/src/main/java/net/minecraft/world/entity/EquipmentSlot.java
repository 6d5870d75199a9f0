// Stand-in for Minecraft's EquipmentSlot, not its code.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND
}
