/*
 * Sent from the Drimx screen to the server with the block position and a numeric mode id.
 * ModNetworking checks the distance and converts the id through DrimxMode.fromNetworkId.
 */
package br.com.lorvivo.cryonutil.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record SelectDrimxModePayload(BlockPos pos, int modeId) implements CustomPacketPayload {
    public static final Identifier ID = Identifier.fromNamespaceAndPath("cryonutil", "select_drimx_mode");
    public static final Type<SelectDrimxModePayload> TYPE = new Type<>(ID);
    /**
     * Encodes the position first, then the mode id as a full four-byte int.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SelectDrimxModePayload> CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC,
            SelectDrimxModePayload::pos,
            ByteBufCodecs.INT,
            SelectDrimxModePayload::modeId,
            SelectDrimxModePayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
