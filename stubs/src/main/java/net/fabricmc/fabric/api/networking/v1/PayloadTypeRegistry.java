// Stand-in for Fabric API: the play payload types of one direction with their codecs. Sending a
// payload writes it with its codec and reads it back, as the wire would.
package net.fabricmc.fabric.api.networking.v1;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class PayloadTypeRegistry<B extends RegistryFriendlyByteBuf> {
	private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> CLIENTBOUND_PLAY = new PayloadTypeRegistry<>();
	private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> SERVERBOUND_PLAY = new PayloadTypeRegistry<>();

	private final Map<Identifier, StreamCodec<? super B, ? extends CustomPacketPayload>> codecs = new LinkedHashMap<>();

	private PayloadTypeRegistry() {
	}

	public static PayloadTypeRegistry<RegistryFriendlyByteBuf> clientboundPlay() {
		return CLIENTBOUND_PLAY;
	}

	public static PayloadTypeRegistry<RegistryFriendlyByteBuf> serverboundPlay() {
		return SERVERBOUND_PLAY;
	}

	/**
	 * This stub's register returns nothing, while Fabric API's register returns the type paired
	 * with its codec as a CustomPacketPayload.TypeAndCodec.
	 */
	public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec) {
		if (codecs.putIfAbsent(type.id(), codec) != null) {
			throw new IllegalArgumentException("Packet type " + type.id() + " is already registered");
		}
	}

	public Map<Identifier, StreamCodec<? super B, ? extends CustomPacketPayload>> registered() {
		return Map.copyOf(codecs);
	}

	@SuppressWarnings("unchecked")
	public <T extends CustomPacketPayload> T transmit(T payload, B buffer) {
		StreamCodec<? super B, T> codec = (StreamCodec<? super B, T>) codecs.get(payload.type().id());
		if (codec == null) {
			throw new IllegalArgumentException("Payload type " + payload.type().id() + " is not registered for this direction");
		}
		codec.encode(buffer, payload);
		T received = codec.decode(buffer);
		buffer.release();
		return received;
	}
}
