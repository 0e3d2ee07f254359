// Stand-in for the host (Minecraft 26.2): a fixed number of item slots.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface Container {
	int getContainerSize();

	boolean isEmpty();

	ItemStack getItem(int slot);

	ItemStack removeItem(int slot, int amount);

	ItemStack removeItemNoUpdate(int slot);

	void setItem(int slot, ItemStack stack);

	void setChanged();

	boolean stillValid(Player player);

	void clearContent();

	default int getMaxStackSize() {
		return 99;
	}

	default int getMaxStackSize(ItemStack stack) {
		return Math.min(getMaxStackSize(), stack.getMaxStackSize());
	}

	default boolean canPlaceItem(int slot, ItemStack stack) {
		return true;
	}

	default void startOpen(Player player) {
	}

	default void stopOpen(Player player) {
	}

	/**
	 * Valid while the block entity is still the one at its position and the player is within 8
	 * blocks of its centre.
	 */
	static boolean stillValidBlockEntity(BlockEntity blockEntity, Player player) {
		var pos = blockEntity.getBlockPos();
		return blockEntity.getLevel() != null && blockEntity.getLevel().getBlockEntity(pos) == blockEntity
			&& player.distanceToSqr(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D) <= 64.0D;
	}
}
