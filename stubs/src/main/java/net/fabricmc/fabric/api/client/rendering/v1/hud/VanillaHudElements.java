// Stand-in for Fabric API: the ids of the game's own HUD elements, in drawing order.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.List;

import net.minecraft.resources.Identifier;

public final class VanillaHudElements {
	public static final Identifier HOTBAR = Identifier.withDefaultNamespace("hotbar");
	public static final Identifier CHAT = Identifier.withDefaultNamespace("chat");
	/**
	 * Only two of the game's HUD element ids exist here; Fabric names many more.
	 */
	static final List<Identifier> ORDER = List.of(HOTBAR, CHAT);

	private VanillaHudElements() {
	}
}
