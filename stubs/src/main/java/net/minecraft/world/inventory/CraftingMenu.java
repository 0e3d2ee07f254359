// Stand-in for the host (Minecraft 26.2): a 3x3 crafting grid with a result slot; it matches no
// recipes.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class CraftingMenu extends AbstractContainerMenu {
	private static final int INVENTORY_START = 10;

	private final SimpleContainer craftSlots = new SimpleContainer(9);
	private final SimpleContainer resultSlots = new SimpleContainer(1);

	public CraftingMenu(int containerId, Inventory inventory) {
		super(MenuType.CRAFTING, containerId);
		addSlot(new Slot(resultSlots, 0, 124, 35));
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				addSlot(new Slot(craftSlots, column + row * 3, 30 + column * 18, 17 + row * 18));
			}
		}
		addStandardInventorySlots(inventory, 8, 84);
	}

	/**
	 * Grid and result move to the inventory; inventory items move to the grid.
	 */
	@Override
	public ItemStack quickMoveStack(Player player, int slotIndex) {
		Slot slot = slots.get(slotIndex);
		ItemStack original = slot.getItem().copy();
		ItemStack stack = slot.getItem();
		boolean moved = slotIndex < INVENTORY_START
			? moveItemStackTo(stack, INVENTORY_START, slots.size(), true)
			: moveItemStackTo(stack, 1, INVENTORY_START, false);
		slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
		return moved ? original : ItemStack.EMPTY;
	}

	@Override
	public boolean stillValid(Player player) {
		return player.isAlive();
	}

	/**
	 * Whatever is left in the grid goes back to the player.
	 */
	@Override
	public void removed(Player player) {
		for (int slot = 0; slot < craftSlots.getContainerSize(); slot++) {
			player.addItem(craftSlots.removeItemNoUpdate(slot));
		}
	}
}
