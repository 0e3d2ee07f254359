// Stand-in for the host (Minecraft 26.2): the fluid in a block, if any.
package net.minecraft.world.level.material;

public record FluidState(boolean hasFluid) {
	public boolean isEmpty() {
		return !hasFluid;
	}
}
