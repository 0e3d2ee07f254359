// Stand-in for the host (Minecraft 26.2): what the client extracted of the level for one frame;
// here only the camera.
package net.minecraft.client.renderer.state;

public class LevelRenderState {
	public CameraRenderState cameraRenderState = new CameraRenderState();
}
