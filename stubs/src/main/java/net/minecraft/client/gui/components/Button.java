// Stand-in for the host (Minecraft 26.2): a button with a label; onPress() is a click.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class Button {
	private final Component message;
	private final OnPress onPress;
	private final int x;
	private final int y;
	private final int width;
	private final int height;

	private Button(Builder builder) {
		this.message = builder.message;
		this.onPress = builder.onPress;
		this.x = builder.x;
		this.y = builder.y;
		this.width = builder.width;
		this.height = builder.height;
	}

	public static Builder builder(Component message, OnPress onPress) {
		return new Builder(message, onPress);
	}

	public Component getMessage() {
		return message;
	}

	public void onPress() {
		onPress.onPress(this);
	}

	public void extractRenderState(GuiGraphicsExtractor graphics, Font font) {
		// Draws a flat grey fill where the game draws its button sprite, with no hovered or
		// inactive look.
		graphics.fill(x, y, x + width, y + height, 0xFF6C6C6C);
		graphics.text(font, message, x + (width - font.width(message)) / 2, y + (height - 8) / 2, 0xFFFFFFFF, true);
	}

	public interface OnPress {
		void onPress(Button button);
	}

	public static final class Builder {
		private final Component message;
		private final OnPress onPress;
		private int x;
		private int y;
		private int width = 150;
		private int height = 20;

		private Builder(Component message, OnPress onPress) {
			this.message = message;
			this.onPress = onPress;
		}

		public Builder bounds(int x, int y, int width, int height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			return this;
		}

		public Button build() {
			return new Button(this);
		}
	}
}
