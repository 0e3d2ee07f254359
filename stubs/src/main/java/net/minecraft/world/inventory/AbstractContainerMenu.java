// Stand-in for the host (Minecraft 26.2): the slots of an open container screen, on one side.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
	public final List<Slot> slots = new ArrayList<>();
	public final int containerId;
	private final MenuType<?> menuType;

	protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
		this.menuType = menuType;
		this.containerId = containerId;
	}

	public MenuType<?> getType() {
		return menuType;
	}

	protected static void checkContainerSize(Container container, int minimumSize) {
		if (container.getContainerSize() < minimumSize) {
			throw new IllegalArgumentException("Container size " + container.getContainerSize() + " is smaller than expected " + minimumSize);
		}
	}

	protected Slot addSlot(Slot slot) {
		slot.index = slots.size();
		slots.add(slot);
		return slot;
	}

	/**
	 * The 27 main inventory slots in three rows at (left, top), then the hotbar 58 pixels lower.
	 */
	protected void addStandardInventorySlots(Container inventory, int left, int top) {
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 9; column++) {
				addSlot(new Slot(inventory, 9 + row * 9 + column, left + column * 18, top + row * 18));
			}
		}
		for (int column = 0; column < 9; column++) {
			addSlot(new Slot(inventory, column, left + column * 18, top + 58));
		}
	}

	public Slot getSlot(int index) {
		return slots.get(index);
	}

	public boolean clickMenuButton(Player player, int buttonId) {
		return false;
	}

	public abstract ItemStack quickMoveStack(Player player, int slotIndex);

	public abstract boolean stillValid(Player player);

	public void removed(Player player) {
	}

	/**
	 * Moves the stack into slots start (inclusive) to end (exclusive): first onto matching stacks,
	 * then into empty slots, walking backwards when reverse is set. Returns whether anything moved.
	 */
	protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
		int before = stack.getCount();
		for (boolean intoEmpty : new boolean[] {false, true}) {
			for (int i = 0; i < end - start && !stack.isEmpty(); i++) {
				Slot slot = slots.get(reverse ? end - 1 - i : start + i);
				ItemStack existing = slot.getItem();
				if (!slot.mayPlace(stack) || existing.isEmpty() != intoEmpty || !intoEmpty && !ItemStack.isSameItemSameComponents(existing, stack)) {
					continue;
				}
				int room = slot.getMaxStackSize(stack) - existing.getCount();
				int moved = Math.min(room, stack.getCount());
				// Every empty slot needed is filled here, while the game puts the rest into one
				// empty slot.
				if (moved > 0) {
					slot.set(intoEmpty ? stack.copyWithCount(moved) : existing.copyWithCount(existing.getCount() + moved));
					stack.shrink(moved);
				}
			}
		}
		return stack.getCount() != before;
	}
}
