// Stand-in for Fabric API: what a world render listener draws with. The pose is relative to the
// camera of the level render state, as in the host.
package net.fabricmc.fabric.api.client.rendering.v1.world;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.state.LevelRenderState;

public record WorldRenderContext(Minecraft client, LevelRenderState worldState, MultiBufferSource consumers) {
	/**
	 * A fresh identity stack on every call here; Fabric returns the one stack of the frame, so
	 * pushes carry between calls.
	 */
	public PoseStack matrices() {
		return new PoseStack();
	}
}
