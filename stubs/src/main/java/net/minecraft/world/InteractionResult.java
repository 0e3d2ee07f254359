// Stand-in for the host (Minecraft 26.2): the outcome of a use; PASS lets the next handler try.
package net.minecraft.world;

public enum InteractionResult {
	SUCCESS,
	CONSUME,
	FAIL,
	PASS;

	public boolean consumesAction() {
		return this == SUCCESS || this == CONSUME;
	}
}
