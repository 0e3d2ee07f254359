// Stand-in for the host (Minecraft 26.2): draws shapes into a vertex consumer.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.phys.AABB;

public final class ShapeRenderer {
	private ShapeRenderer() {
	}

	public static void renderLineBox(PoseStack pose, VertexConsumer consumer, AABB box, float red, float green, float blue, float alpha) {
		// The pose is ignored, where the game transforms the box by it.
		consumer.addLineBox(box, red, green, blue, alpha);
	}
}
