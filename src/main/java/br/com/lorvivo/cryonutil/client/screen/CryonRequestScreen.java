/*
 * Client screen for the request menu: a 256×224 textured panel with a single button that asks the
 * server to run the request action and then closes the screen. The click travels as an inventory
 * button id on the open container, so the server-side menu decides what it means. The screen
 * itself only draws the panel and labels, plus the slots that the base container screen supplies.
 */
package br.com.lorvivo.cryonutil.client.screen;

import br.com.lorvivo.cryonutil.menu.CryonRequestMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;

public final class CryonRequestScreen extends AbstractContainerScreen<CryonRequestMenu> {
  private static final Identifier TEXTURE =
      Identifier.fromNamespaceAndPath("cryonutil", "textures/gui/cryon_request.png");

  public CryonRequestScreen(CryonRequestMenu menu, Inventory playerInventory, Component title) {
    super(menu, playerInventory, title, 256, 224);
    this.titleLabelX = 12;
    this.titleLabelY = 10;
    this.inventoryLabelX = 47;
    this.inventoryLabelY = 122;
  }

  @Override
  protected void init() {
    super.init();
    // Bounds are offsets from the panel's top-left corner; 74 + 108/2 = 128, half of the 256
    // width, so the button sits centred horizontally.
    addRenderableWidget(Button.builder(Component.translatable("screen.cryonutil.request_button"), button -> execute())
        .bounds(leftPos + 74, topPos + 76, 108, 20)
        .build());
  }

  private void execute() {
    // If either reference is null, no click is sent, but the screen still closes below.
    if (minecraft != null && minecraft.gameMode != null) {
      minecraft.gameMode.handleInventoryButtonClick(menu.containerId, CryonRequestMenu.BUTTON_REQUEST);
    }
    onClose();
  }

  @Override
  public void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
    // The order is background, then panel texture, then super, which draws slots and labels;
    // drawing the texture last would cover them.
    extractBackground(graphics, mouseX, mouseY, delta);
    graphics.blit(
        RenderPipelines.GUI_TEXTURED,
        TEXTURE,
        leftPos,
        topPos,
        0.0F,
        0.0F,
        imageWidth,
        imageHeight,
        imageWidth,
        imageHeight);
    super.extractContents(graphics, mouseX, mouseY, delta);
  }

  @Override
  protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
    graphics.text(font, title, titleLabelX, titleLabelY, 0xFF70E6FF, true);
    // Coordinates here are relative to the panel, so a centre of 128 is its middle column.
    drawCentered(graphics, Component.translatable("screen.cryonutil.request_slot"), 128, 31, 0xFFFFFFFF);
    drawCentered(graphics, Component.translatable("screen.cryonutil.request_help"), 128, 104, 0xFFABB7C4);
    graphics.text(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFFD7DCE2, false);
  }

  private void drawCentered(GuiGraphicsExtractor graphics, Component text, int centerX, int y, int color) {
    graphics.text(font, text, centerX - font.width(text) / 2, y, color, false);
  }

  @Override
  public boolean isPauseScreen() {
    return false;
  }
}
