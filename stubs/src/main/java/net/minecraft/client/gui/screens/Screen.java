// Stand-in for the host (Minecraft 26.2): a screen with buttons, drawn into the gui record.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public abstract class Screen {
	protected final Component title;
	protected Minecraft minecraft;
	protected Font font;
	public int width;
	public int height;
	private final List<Button> children = new ArrayList<>();

	protected Screen(Component title) {
		this.title = title;
	}

	public final void init(Minecraft minecraft, int width, int height) {
		this.minecraft = minecraft;
		this.font = minecraft.font;
		this.width = width;
		this.height = height;
		children.clear();
		init();
	}

	protected void init() {
	}

	protected <T extends Button> T addRenderableWidget(T widget) {
		children.add(widget);
		return widget;
	}

	public List<Button> children() {
		return List.copyOf(children);
	}

	public Component getTitle() {
		return title;
	}

	public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
		graphics.fill(0, 0, width, height, 0xC0101010);
	}

	public void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
		children.forEach(button -> button.extractRenderState(graphics, font));
	}

	public void onClose() {
		minecraft.setScreen(null);
	}

	public void removed() {
	}

	public boolean isPauseScreen() {
		return true;
	}
}
