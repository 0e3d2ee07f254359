// Stand-in for the host (Minecraft 26.2): the outcome of a use; PASS lets the next handler try,
// TRY_WITH_EMPTY_HAND lets a block's use without an item try.
package net.minecraft.world;

public enum InteractionResult {
	SUCCESS,
	CONSUME,
	FAIL,
	PASS,
	TRY_WITH_EMPTY_HAND;

	public boolean consumesAction() {
		return this == SUCCESS || this == CONSUME;
	}
}
