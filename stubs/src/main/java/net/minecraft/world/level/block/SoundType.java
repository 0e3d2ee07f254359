// Stand-in for the host (Minecraft 26.2): the sound set of a block.
package net.minecraft.world.level.block;

public record SoundType(String name) {
	public static final SoundType STONE = new SoundType("stone");
	public static final SoundType METAL = new SoundType("metal");
	public static final SoundType ANVIL = new SoundType("anvil");
	public static final SoundType GLASS = new SoundType("glass");
}
