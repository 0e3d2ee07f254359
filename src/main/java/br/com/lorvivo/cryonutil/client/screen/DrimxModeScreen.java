/*
 * Client screen for the Drimx menu, a 288×248 panel where the player picks floor or wall mode.
 * Each start button sends its own button id to the server for the open container and then closes
 * the screen; cancel only closes, without sending anything. The labels read length, height and
 * width from the menu on every draw, so the shown values follow whatever the menu currently holds.
 */
package br.com.lorvivo.cryonutil.client.screen;

import br.com.lorvivo.cryonutil.menu.DrimxMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;

public final class DrimxModeScreen extends AbstractContainerScreen<DrimxMenu> {
  private static final Identifier PANEL_TEXTURE =
      Identifier.fromNamespaceAndPath("cryonutil", "textures/gui/cryondrimx_area.png");

  public DrimxModeScreen(DrimxMenu menu, Inventory playerInventory, Component title) {
    super(menu, playerInventory, title, 288, 248);
    this.titleLabelX = 12;
    this.titleLabelY = 10;
    this.inventoryLabelX = 63;
    this.inventoryLabelY = 153;
  }

  @Override
  protected void init() {
    super.init();
    // The two start buttons are centred at 28 + 54 = 82 and 152 + 54 = 206, and cancel at 90 + 54
    // = 144, the panel's middle; this roughly lines up with the label columns at 80, 144 and 208.
    addRenderableWidget(Button.builder(
        Component.translatable("screen.cryonutil.start_floor"),
        button -> start(DrimxMenu.BUTTON_START_FLOOR)).bounds(leftPos + 28, topPos + 108, 108, 20).build());
    addRenderableWidget(Button.builder(
        Component.translatable("screen.cryonutil.start_wall"),
        button -> start(DrimxMenu.BUTTON_START_WALL)).bounds(leftPos + 152, topPos + 108, 108, 20).build());
    addRenderableWidget(Button.builder(
        Component.translatable("gui.cancel"),
        button -> onClose()).bounds(leftPos + 90, topPos + 133, 108, 20).build());
  }

  /**
   * buttonId is either BUTTON_START_FLOOR or BUTTON_START_WALL; the server-side menu interprets
   * it. The screen closes even when nothing could be sent.
   */
  private void start(int buttonId) {
    if (minecraft != null && minecraft.gameMode != null) {
      minecraft.gameMode.handleInventoryButtonClick(menu.containerId, buttonId);
    }
    onClose();
  }

  @Override
  public void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
    // Draw order matters: background, then panel texture, then super for slots and labels on top.
    extractBackground(graphics, mouseX, mouseY, delta);
    graphics.blit(
        RenderPipelines.GUI_TEXTURED,
        PANEL_TEXTURE,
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
    graphics.text(font, title, titleLabelX, titleLabelY, 0xFFF4A340, true);
    // The three columns are centred at 80, 144 and 208, spaced 64 apart around 144, which is half
    // of the 288 width.
    drawCentered(graphics, Component.translatable("screen.cryonutil.length"), 80, 32, 0xFFFFFFFF);
    drawCentered(graphics, Component.translatable("screen.cryonutil.height"), 144, 32, 0xFFFFFFFF);
    drawCentered(graphics, Component.translatable("screen.cryonutil.width"), 208, 32, 0xFFFFFFFF);
    // Each value is drawn as "n / 64", with 64 shown as fixed text; a configured length of 12
    // reads "12 / 64".
    drawCentered(graphics, Component.literal(menu.getConfiguredLength() + " / 64"), 80, 72, 0xFFFFB45C);
    drawCentered(graphics, Component.literal(menu.getConfiguredHeight() + " / 64"), 144, 72, 0xFFFFB45C);
    drawCentered(graphics, Component.literal(menu.getConfiguredWidth() + " / 64"), 208, 72, 0xFFFFB45C);
    drawCentered(
        graphics,
        Component.translatable("screen.cryonutil.items_not_consumed"),
        144,
        89,
        0xFFAEB7C2);
    graphics.text(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFFD7DCE2, false);
  }

  private void drawCentered(GuiGraphicsExtractor graphics, Component text, int centerX, int y, int color) {
    // Centring uses integer division, so an odd text width shifts the label half a pixel to the
    // right.
    graphics.text(font, text, centerX - font.width(text) / 2, y, color, false);
  }

  @Override
  public boolean isPauseScreen() {
    return false;
  }
}
