// Stand-in for the host (Minecraft 26.2): where the camera of a frame is in the world.
package net.minecraft.client.renderer.state;

import net.minecraft.world.phys.Vec3;

public class CameraRenderState {
	public Vec3 pos = Vec3.ZERO;
}
