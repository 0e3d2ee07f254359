package br.com.lorvivo.cryonutil.menu;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Menu with one sample slot above the player inventory, laid out for the 256x224 request and
 * scanner screens.
 */
abstract class CryonSampleMenu extends AbstractContainerMenu {
	static final int SAMPLE_SLOT_COUNT = 1;

	private static final int PLAYER_INVENTORY_START = SAMPLE_SLOT_COUNT;
	/**
	 * The 27 main slots plus 9 hotbar slots are added after the sample, so they take menu indices
	 * 1 to 36. This end bound, 37, is exclusive.
	 */
	private static final int PLAYER_INVENTORY_END = PLAYER_INVENTORY_START + 36;

	protected final Container sampleContainer;

	CryonSampleMenu(MenuType<?> type, int containerId, Inventory inventory, Container sampleContainer) {
		super(type, containerId);
		// Fails at once when the container has fewer slots than the menu uses.
		checkContainerSize(sampleContainer, SAMPLE_SLOT_COUNT);
		this.sampleContainer = sampleContainer;
		// Paired with stopOpen in removed(), and both run on every container, including the plain
		// client one.
		sampleContainer.startOpen(inventory.player);

		// Below the sample label at y 31, centred on the 256-wide panel; the inventory sits under
		// its label at 47,122.
		this.addSlot(new Slot(sampleContainer, 0, 120, 45));
		this.addStandardInventorySlots(inventory, 48, 134);
	}

	@Override
	public ItemStack quickMoveStack(Player player, int slotIndex) {
		Slot slot = this.slots.get(slotIndex);
		if (!slot.hasItem()) {
			return ItemStack.EMPTY;
		}

		ItemStack stack = slot.getItem();
		ItemStack original = stack.copy();

		// The sample moves into the player inventory, filling from the end; inventory items go to
		// the sample slot.
		if (slotIndex < SAMPLE_SLOT_COUNT) {
			if (!this.moveItemStackTo(stack, PLAYER_INVENTORY_START, PLAYER_INVENTORY_END, true)) {
				return ItemStack.EMPTY;
			}
		} else if (!this.moveItemStackTo(stack, 0, SAMPLE_SLOT_COUNT, false)) {
			return ItemStack.EMPTY;
		}

		// A fully moved stack leaves the source slot cleared, while a partial move only marks it
		// changed.
		if (stack.isEmpty()) {
			slot.setByPlayer(ItemStack.EMPTY);
		} else {
			slot.setChanged();
		}

		// Returning the pre-move copy reports that something moved; the EMPTY returns above report
		// that nothing could.
		return original;
	}

	@Override
	public boolean stillValid(Player player) {
		return this.sampleContainer.stillValid(player);
	}

	@Override
	public void removed(Player player) {
		super.removed(player);
		this.sampleContainer.stopOpen(player);
	}
}
