// Stand-in for Fabric API: what a world render listener draws with.
package net.fabricmc.fabric.api.client.rendering.v1.world;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;

public record WorldRenderContext(Minecraft client, MultiBufferSource consumers) {
	public PoseStack matrices() {
		return new PoseStack();
	}
}
