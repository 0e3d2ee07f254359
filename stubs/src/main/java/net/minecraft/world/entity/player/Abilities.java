// Stand-in for the host (Minecraft 26.2): what a player may do; instabuild is creative mode.
package net.minecraft.world.entity.player;

public class Abilities {
	public boolean flying;
	public boolean instabuild;
}
