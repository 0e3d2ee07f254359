/*
 * Client screen for the scanner menu: a 256×224 textured panel with one scan button, which sends a
 * button id to the server for the open container and then closes. All scanning logic belongs to
 * the menu that receives the id. This class handles drawing the panel, the coloured title, the two
 * centred hint lines and the player inventory label.
 */
package br.com.lorvivo.cryonutil.client.screen;

import br.com.lorvivo.cryonutil.menu.CryonScannerMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;

public final class CryonScannerScreen extends AbstractContainerScreen<CryonScannerMenu> {
  private static final Identifier TEXTURE =
      Identifier.fromNamespaceAndPath("cryonutil", "textures/gui/cryon_scanner.png");

  public CryonScannerScreen(CryonScannerMenu menu, Inventory playerInventory, Component title) {
    super(menu, playerInventory, title, 256, 224);
    this.titleLabelX = 12;
    this.titleLabelY = 10;
    this.inventoryLabelX = 47;
    this.inventoryLabelY = 122;
  }

  @Override
  protected void init() {
    super.init();
    // 74 + 108/2 = 128, the horizontal middle of the 256-wide panel, so the button is centred
    // between the slot hint at y 31 and the help line at y 104.
    addRenderableWidget(Button.builder(Component.translatable("screen.cryonutil.scan_button"), button -> execute())
        .bounds(leftPos + 74, topPos + 76, 108, 20)
        .build());
  }

  private void execute() {
    // The button id is only sent when both the client and its game mode exist; in every case the
    // screen closes afterwards.
    if (minecraft != null && minecraft.gameMode != null) {
      minecraft.gameMode.handleInventoryButtonClick(menu.containerId, CryonScannerMenu.BUTTON_SCAN);
    }
    onClose();
  }

  @Override
  public void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
    // The texture has to be drawn before super runs, or it would paint over the slots and labels
    // that super draws.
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
    graphics.text(font, title, titleLabelX, titleLabelY, 0xFFB67AFF, true);
    drawCentered(graphics, Component.translatable("screen.cryonutil.scanner_slot"), 128, 31, 0xFFFFFFFF);
    drawCentered(graphics, Component.translatable("screen.cryonutil.scanner_help"), 128, 104, 0xFFABB7C4);
    graphics.text(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFFD7DCE2, false);
  }

  private void drawCentered(GuiGraphicsExtractor graphics, Component text, int centerX, int y, int color) {
    // Halving the text width and subtracting it from the centre: a 60-pixel label at centre 128
    // starts at x 98.
    graphics.text(font, text, centerX - font.width(text) / 2, y, color, false);
  }

  @Override
  public boolean isPauseScreen() {
    return false;
  }
}
