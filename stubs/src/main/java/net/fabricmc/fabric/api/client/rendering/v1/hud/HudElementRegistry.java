// Stand-in for Fabric API: the HUD elements in drawing order; the game's own draw nothing here.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
	private static final List<Identifier> ORDER = new ArrayList<>(VanillaHudElements.ORDER);
	private static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

	private HudElementRegistry() {
	}

	public static void attachElementBefore(Identifier beforeThis, Identifier id, HudElement element) {
		int index = ORDER.indexOf(beforeThis);
		if (index < 0 || ORDER.contains(id)) {
			throw new IllegalArgumentException("Cannot attach HUD element " + id + " before " + beforeThis);
		}
		ORDER.add(index, id);
		ELEMENTS.put(id, element);
	}

	public static List<Identifier> order() {
		return List.copyOf(ORDER);
	}

	public static void renderAll(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
		for (Identifier id : ORDER) {
			HudElement element = ELEMENTS.get(id);
			if (element != null) {
				element.render(graphics, deltaTracker);
			}
		}
	}
}
