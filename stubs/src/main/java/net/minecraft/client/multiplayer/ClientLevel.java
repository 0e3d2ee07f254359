// Stand-in for the host (Minecraft 26.2): the client's view of a server level's storage.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
	private final ServerLevel source;

	public ClientLevel(ServerLevel source) {
		// Shares the server level's storage, where a real client level keeps its own.
		super(source.storage());
		this.source = source;
	}

	@Override
	public boolean isClientSide() {
		return true;
	}

	public boolean views(ServerLevel level) {
		return source == level;
	}
}
