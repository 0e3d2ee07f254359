// Stand-in for the host (Minecraft 26.2): a screen over a client menu, centred, with labels drawn
// relative to its panel.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
	protected final T menu;
	protected final Component playerInventoryTitle;
	protected int imageWidth;
	protected int imageHeight;
	protected int titleLabelX = 8;
	protected int titleLabelY = 6;
	protected int inventoryLabelX = 8;
	protected int inventoryLabelY;
	protected int leftPos;
	protected int topPos;

	public AbstractContainerScreen(T menu, Inventory playerInventory, Component title, int imageWidth, int imageHeight) {
		super(title);
		this.menu = menu;
		this.playerInventoryTitle = playerInventory.getDisplayName();
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.inventoryLabelY = imageHeight - 94;
	}

	public T getMenu() {
		return menu;
	}

	@Override
	protected void init() {
		leftPos = (width - imageWidth) / 2;
		topPos = (height - imageHeight) / 2;
	}

	@Override
	public void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
		// Only the buttons and the two labels are drawn in this stub; the game's container screen
		// also draws the menu's slots, their items and the item the mouse carries.
		super.extractContents(graphics, mouseX, mouseY, delta);
		graphics.translate(leftPos, topPos);
		extractLabels(graphics, mouseX, mouseY);
		graphics.translate(-leftPos, -topPos);
	}

	protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
		graphics.text(font, title, titleLabelX, titleLabelY, 0xFF404040, false);
		graphics.text(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFF404040, false);
	}

	/**
	 * Closing the screen closes the player's open menu on the server too.
	 */
	@Override
	public void onClose() {
		if (minecraft.player != null) {
			minecraft.player.closeContainer();
		}
		super.onClose();
	}
}
