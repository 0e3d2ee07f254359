// Stand-in for the host (Minecraft 26.2): the client side of the play protocol.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
