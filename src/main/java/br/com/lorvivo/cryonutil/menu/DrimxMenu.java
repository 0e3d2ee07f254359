/*
 * Drives the Drimx block's menu. Three config slots hold stacks whose counts set the length,
 * height and width, and the player inventory sits below them. Buttons start floor or wall mode,
 * but only on the server and only when the container is an inactive DrimxBlockEntity. The
 * two-argument constructor backs the container with a plain 3-slot container, so a button click
 * there is refused. Shift-click moves stacks between the config slots and the player inventory.
 */
package br.com.lorvivo.cryonutil.menu;

import br.com.lorvivo.cryonutil.block.DrimxMode;
import br.com.lorvivo.cryonutil.block.entity.DrimxBlockEntity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class DrimxMenu extends AbstractContainerMenu {
	/**
	 * Indexes into the config container, which are also menu slot indexes 0 to 2.
	 */
	public static final int SLOT_LENGTH = 0;
	public static final int SLOT_HEIGHT = 1;
	public static final int SLOT_WIDTH = 2;
	public static final int CONFIG_SLOT_COUNT = 3;

	public static final int BUTTON_START_FLOOR = 0;
	public static final int BUTTON_START_WALL = 1;

	private static final int PLAYER_INVENTORY_START = CONFIG_SLOT_COUNT;
	/**
	 * addStandardInventorySlots adds 36 slots (27 main plus 9 hotbar) right after the config
	 * slots, giving menu indexes 3 to 38; the end value is exclusive.
	 */
	private static final int PLAYER_INVENTORY_END = PLAYER_INVENTORY_START + 36;

	private final Container configContainer;

	public DrimxMenu(int containerId, Inventory inventory) {
		this(containerId, inventory, new SimpleContainer(CONFIG_SLOT_COUNT));
	}

	public DrimxMenu(int containerId, Inventory inventory, Container configContainer) {
		super(ModMenuTypes.DRIMX, containerId);
		checkContainerSize(configContainer, CONFIG_SLOT_COUNT);
		this.configContainer = configContainer;
		// Paired with stopOpen in removed, so the container sees each open matched by a close.
		configContainer.startOpen(inventory.player);

		this.addSlot(new Slot(configContainer, SLOT_LENGTH, 73, 49));
		this.addSlot(new Slot(configContainer, SLOT_HEIGHT, 137, 49));
		this.addSlot(new Slot(configContainer, SLOT_WIDTH, 201, 49));
		this.addStandardInventorySlots(inventory, 64, 165);
	}

	public int getConfiguredLength() {
		return countForSlot(SLOT_LENGTH);
	}

	public int getConfiguredHeight() {
		return countForSlot(SLOT_HEIGHT);
	}

	public int getConfiguredWidth() {
		return countForSlot(SLOT_WIDTH);
	}

	private int countForSlot(int slot) {
		ItemStack stack = configContainer.getItem(slot);
		// An empty slot counts as 1, and a count is held to 1..64: 10 items gives 10.
		return stack.isEmpty() ? 1 : Math.max(1, Math.min(64, stack.getCount()));
	}

	@Override
	public boolean clickMenuButton(Player player, int buttonId) {
		// Refused unless the container is the block entity, the player is server-side and the
		// machine is not already running.
		if (!(configContainer instanceof DrimxBlockEntity drimx) || !(player instanceof ServerPlayer serverPlayer) || drimx.isActive()) {
			return false;
		}

		DrimxMode mode = switch (buttonId) {
			case BUTTON_START_FLOOR -> DrimxMode.FLOOR;
			case BUTTON_START_WALL -> DrimxMode.WALL;
			default -> null;
		};

		// An unknown button id maps to null and is refused without calling activate.
		return mode != null && drimx.activate(mode, serverPlayer);
	}

	@Override
	public ItemStack quickMoveStack(Player player, int slotIndex) {
		Slot slot = this.slots.get(slotIndex);
		if (!slot.hasItem()) {
			return ItemStack.EMPTY;
		}

		ItemStack stack = slot.getItem();
		ItemStack original = stack.copy();

		// From a config slot the stack goes to the player inventory, filling from the end; from
		// the inventory it goes to the config slots in order.
		if (slotIndex < CONFIG_SLOT_COUNT) {
			if (!this.moveItemStackTo(stack, PLAYER_INVENTORY_START, PLAYER_INVENTORY_END, true)) {
				return ItemStack.EMPTY;
			}
		} else if (!this.moveItemStackTo(stack, 0, CONFIG_SLOT_COUNT, false)) {
			return ItemStack.EMPTY;
		}

		// A fully moved stack empties the slot through setByPlayer, and a partly moved one only
		// marks the slot changed.
		if (stack.isEmpty()) {
			slot.setByPlayer(ItemStack.EMPTY);
		} else {
			slot.setChanged();
		}

		return original;
	}

	@Override
	public boolean stillValid(Player player) {
		return this.configContainer.stillValid(player);
	}

	@Override
	public void removed(Player player) {
		super.removed(player);
		this.configContainer.stopOpen(player);
	}
}
