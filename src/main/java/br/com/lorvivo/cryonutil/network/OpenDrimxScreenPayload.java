/*
 * Tells the client to open the Drimx screen for the block at the carried position. That position
 * later comes back to the server inside SelectDrimxModePayload.
 */
package br.com.lorvivo.cryonutil.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record OpenDrimxScreenPayload(BlockPos pos) implements CustomPacketPayload {
    public static final Identifier ID = Identifier.fromNamespaceAndPath("cryonutil", "open_drimx_screen");
    public static final Type<OpenDrimxScreenPayload> TYPE = new Type<>(ID);
    /**
     * Encodes only the block position, through the standard BlockPos codec.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenDrimxScreenPayload> CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC,
            OpenDrimxScreenPayload::pos,
            OpenDrimxScreenPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
