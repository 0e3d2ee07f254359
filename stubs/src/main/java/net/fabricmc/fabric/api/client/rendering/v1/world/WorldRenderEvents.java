// Stand-in for Fabric API: fired once the client has drawn the world of a frame.
package net.fabricmc.fabric.api.client.rendering.v1.world;

import net.fabricmc.fabric.api.event.Event;

public final class WorldRenderEvents {
	public static final Event<EndMain> END_MAIN = new Event<>(listeners -> context -> listeners.forEach(listener -> listener.onEnd(context)));

	private WorldRenderEvents() {
	}

	public interface EndMain {
		void onEnd(WorldRenderContext context);
	}
}
