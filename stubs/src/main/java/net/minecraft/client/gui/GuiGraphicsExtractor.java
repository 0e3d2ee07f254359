// Stand-in for the host (Minecraft 26.2): collects what a frame's gui draws, in order, as records:
// texts, fills, outlines and blits with their texture ids, at screen positions.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class GuiGraphicsExtractor {
	private final int width;
	private final int height;
	private final List<Drawn> drawn = new ArrayList<>();
	private int offsetX;
	private int offsetY;

	public GuiGraphicsExtractor(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int guiWidth() {
		return width;
	}

	public int guiHeight() {
		return height;
	}

	/**
	 * Moves the origin of later draws.
	 */
	public void translate(int dx, int dy) {
		offsetX += dx;
		offsetY += dy;
	}

	public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
		text(font, text.getString(), x, y, color, shadow);
	}

	public void text(Font font, String text, int x, int y, int color, boolean shadow) {
		// The shadow flag is dropped and not recorded, unlike the game, which draws a shadowed
		// copy of the text when it is set.
		add(Kind.TEXT, text, null, x, y, font.width(text), font.lineHeight, color);
	}

	public void fill(int x1, int y1, int x2, int y2, int color) {
		add(Kind.FILL, null, null, x1, y1, x2 - x1, y2 - y1, color);
	}

	public void outline(int x, int y, int width, int height, int color) {
		add(Kind.OUTLINE, null, null, x, y, width, height, color);
	}

	/**
	 * The pipeline, u, v and texture sizes are ignored and every blit records the color
	 * 0xFFFFFFFF, whereas the game samples that region of the texture through the pipeline.
	 */
	public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
		add(Kind.BLIT, null, texture, x, y, width, height, 0xFFFFFFFF);
	}

	public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int uWidth, int vHeight, int textureWidth, int textureHeight) {
		add(Kind.BLIT, null, texture, x, y, width, height, 0xFFFFFFFF);
	}

	private void add(Kind kind, String text, Identifier texture, int x, int y, int w, int h, int color) {
		drawn.add(new Drawn(kind, text, texture, x + offsetX, y + offsetY, w, h, color));
	}

	public List<Drawn> drawn() {
		return List.copyOf(drawn);
	}

	public List<String> texts() {
		return drawn.stream().filter(entry -> entry.kind() == Kind.TEXT).map(Drawn::text).toList();
	}

	public enum Kind {
		TEXT,
		FILL,
		OUTLINE,
		BLIT
	}

	public record Drawn(Kind kind, String text, Identifier texture, int x, int y, int width, int height, int color) {
	}
}
