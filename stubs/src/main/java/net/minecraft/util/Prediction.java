// Stand-in for Minecraft's Prediction, not its code.
package net.minecraft.util;

public enum Prediction {
    SERVER_ONLY
}
