// Stand-in for the host (Minecraft 26.2): the hand a player acts with.
package net.minecraft.world;

public enum InteractionHand {
	MAIN_HAND,
	OFF_HAND
}
