// Stand-in for the host's renderer: where drawn shapes go; the stand-in records line boxes.
package com.mojang.blaze3d.vertex;

import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.AABB;

public final class VertexConsumer {
	private final List<MultiBufferSource.LineBox> lineBoxes;

	public VertexConsumer(List<MultiBufferSource.LineBox> lineBoxes) {
		this.lineBoxes = lineBoxes;
	}

	/**
	 * The real VertexConsumer takes vertices and has no line-box method.
	 */
	public void addLineBox(AABB box, float red, float green, float blue, float alpha) {
		lineBoxes.add(new MultiBufferSource.LineBox(box, red, green, blue, alpha));
	}
}
