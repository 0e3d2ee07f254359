// Stand-in for the host (Minecraft 26.2): the buffers of a frame; here a record of line boxes.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.phys.AABB;

public final class MultiBufferSource {
	private final List<LineBox> lineBoxes = new ArrayList<>();

	public VertexConsumer getBuffer(RenderType type) {
		// The render type is ignored, and every buffer records line boxes.
		return new VertexConsumer(lineBoxes);
	}

	public List<LineBox> lineBoxes() {
		return List.copyOf(lineBoxes);
	}

	public record LineBox(AABB box, float red, float green, float blue, float alpha) {
	}
}
