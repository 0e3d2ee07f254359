// Stand-in for Fabric API: the client side of play payloads. send() hands the payload, once
// written and read back, to the server's receiver as sent by the client's player.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class ClientPlayNetworking {
	private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new LinkedHashMap<>();

	private ClientPlayNetworking() {
	}

	/**
	 * Returns false when the type already has a receiver.
	 */
	public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
		return RECEIVERS.putIfAbsent(type.id(), handler) == null;
	}

	public static Map<Identifier, PlayPayloadHandler<?>> receivers() {
		return Map.copyOf(RECEIVERS);
	}

	public static void send(CustomPacketPayload payload) {
		Minecraft client = Minecraft.getInstance();
		if (!(client.player instanceof ServerPlayer sender)) {
			throw new IllegalStateException("Cannot send a payload while not in a world");
		}
		ServerPlayNetworking.receive(sender, PayloadTypeRegistry.serverboundPlay().transmit(payload, RegistryFriendlyByteBuf.create()));
	}

	/**
	 * A payload the server sent to a player, already read back; only the client joined as that
	 * player gets it, and one with no receiver is dropped.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends CustomPacketPayload> void receive(Player to, CustomPacketPayload payload) {
		Minecraft client = Minecraft.getInstance();
		PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.type().id());
		if (client.player == to && handler != null) {
			handler.receive((T) payload, new Context(client));
		}
	}

	public interface PlayPayloadHandler<T extends CustomPacketPayload> {
		void receive(T payload, Context context);
	}

	/**
	 * Fabric's Context also gives a response sender; this one has only the client and its player.
	 */
	public record Context(Minecraft client) {
		public Player player() {
			return client.player;
		}
	}
}
