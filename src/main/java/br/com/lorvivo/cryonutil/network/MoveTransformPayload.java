/*
 * A single-int request from client to server that asks for a change to the current move transform.
 * The action is one of the two constants declared here.
 */
package br.com.lorvivo.cryonutil.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record MoveTransformPayload(int action) implements CustomPacketPayload {
    /**
     * Action codes sent on the wire; the server handler receives them as plain ints.
     */
    public static final int ROTATE = 0;
    public static final int TOGGLE_ORIENTATION = 1;

    public static final Identifier ID = Identifier.fromNamespaceAndPath("cryonutil", "move_transform");
    public static final Type<MoveTransformPayload> TYPE = new Type<>(ID);

    /**
     * A hand-written codec that writes the action as a single VarInt, so small codes such as 0 and
     * 1 take one byte. Encode and decode must stay symmetric.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MoveTransformPayload> CODEC = new StreamCodec<>() {
        @Override
        public MoveTransformPayload decode(RegistryFriendlyByteBuf buffer) {
            return new MoveTransformPayload(buffer.readVarInt());
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, MoveTransformPayload payload) {
            buffer.writeVarInt(payload.action());
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
