// Stand-in for Minecraft's CommandBuildContext, not its code.
package net.minecraft.commands;

public class CommandBuildContext {
}
