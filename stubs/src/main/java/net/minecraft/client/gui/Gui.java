// Stand-in for the host (Minecraft 26.2): the in-game gui; it draws the HUD elements in order.
package net.minecraft.client.gui;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.jetbrains.annotations.Nullable;

public class Gui {
	private final Minecraft minecraft;

	public Gui(Minecraft minecraft) {
		this.minecraft = minecraft;
	}

	@Nullable
	public Screen screen() {
		return minecraft.screen();
	}

	public void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
		if (minecraft.player != null) {
			HudElementRegistry.renderAll(graphics, deltaTracker);
		}
	}
}
