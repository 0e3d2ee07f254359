// Stand-in for the host (Minecraft 26.2): what a kind of door is made of, and whether a hand opens it.
package net.minecraft.world.level.block.state.properties;

public record BlockSetType(String name, boolean canOpenByHand) {
	public static final BlockSetType OAK = new BlockSetType("oak", true);
	public static final BlockSetType IRON = new BlockSetType("iron", false);
}
