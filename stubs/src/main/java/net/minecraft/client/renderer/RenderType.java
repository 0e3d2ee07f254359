// Stand-in for the host (Minecraft 26.2): a kind of world geometry.
package net.minecraft.client.renderer;

public record RenderType(String name) {
	private static final RenderType LINES = new RenderType("lines");

	public static RenderType lines() {
		return LINES;
	}
}
