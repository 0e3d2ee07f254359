// Stand-in for Fabric API: the server side of play payloads. send() hands the payload, once
// written and read back, to the client joined as that player.
package net.fabricmc.fabric.api.networking.v1;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
	private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new LinkedHashMap<>();

	private ServerPlayNetworking() {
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

	public static void send(ServerPlayer player, CustomPacketPayload payload) {
		ClientPlayNetworking.receive(player, PayloadTypeRegistry.clientboundPlay().transmit(payload, RegistryFriendlyByteBuf.create()));
	}

	/**
	 * A payload the client sent, already read back; one with no receiver is dropped.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends CustomPacketPayload> void receive(ServerPlayer sender, CustomPacketPayload payload) {
		PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.type().id());
		if (handler != null) {
			handler.receive((T) payload, new Context(sender));
		}
	}

	public interface PlayPayloadHandler<T extends CustomPacketPayload> {
		void receive(T payload, Context context);
	}

	/**
	 * Fabric's Context also gives the server and a response sender; this one has only the player.
	 */
	public record Context(ServerPlayer player) {
	}
}
