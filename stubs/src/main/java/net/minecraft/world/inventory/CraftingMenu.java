// Stand-in for the host (Minecraft 26.2): a 3x3 crafting grid with a result slot; the grid's
// recipe lookup, its return to the player and its validity run through the menu's level access.
package net.minecraft.world.inventory;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

public class CraftingMenu extends AbstractContainerMenu {
	private static final int INVENTORY_START = 10;

	private final SimpleContainer craftSlots = new SimpleContainer(9) {
		@Override
		public void setChanged() {
			slotsChanged(this);
		}
	};
	private final SimpleContainer resultSlots = new SimpleContainer(1);
	private final ContainerLevelAccess access;

	public CraftingMenu(int containerId, Inventory inventory) {
		this(containerId, inventory, ContainerLevelAccess.NULL);
	}

	public CraftingMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
		super(MenuType.CRAFTING, containerId);
		this.access = access;
		// The result slot is a plain Slot in this stub, so taking the result by hand uses up no
		// grid items; the game's result slot uses up the ingredients.
		addSlot(new Slot(resultSlots, 0, 124, 35));
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				addSlot(new Slot(craftSlots, column + row * 3, 30 + column * 18, 17 + row * 18));
			}
		}
		addStandardInventorySlots(inventory, 8, 84);
	}

	/**
	 * On a server level, the result slot shows what the grid crafts, or nothing.
	 */
	public void slotsChanged(Container container) {
		access.execute((level, pos) -> {
			if (level instanceof ServerLevel serverLevel) {
				resultSlots.setItem(0, serverLevel.getServer().getRecipeManager().getCraftingRecipe(craftSlots.items)
					.map(recipe -> recipe.result().copy()).orElse(ItemStack.EMPTY));
			}
		});
	}

	/**
	 * Grid and result move to the inventory; inventory items move to the grid. Taking the result
	 * uses up one item of each grid slot.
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
		if (moved && slotIndex == 0) {
			for (int gridSlot = 0; gridSlot < craftSlots.getContainerSize(); gridSlot++) {
				craftSlots.removeItem(gridSlot, 1);
			}
		}
		return moved ? original : ItemStack.EMPTY;
	}

	/**
	 * Valid while a crafting table stands at the menu's position within the player's reach; a menu
	 * with no position stays valid.
	 */
	@Override
	public boolean stillValid(Player player) {
		return access.evaluate((level, pos) -> level.getBlockState(pos).is(Blocks.CRAFTING_TABLE)
			&& player.distanceToSqr(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D) < 8.5D * 8.5D, true);
	}

	/**
	 * Whatever is left in the grid goes back to the player.
	 */
	@Override
	public void removed(Player player) {
		access.execute((level, pos) -> {
			for (int slot = 0; slot < craftSlots.getContainerSize(); slot++) {
				player.addItem(craftSlots.removeItemNoUpdate(slot));
			}
		});
	}
}
