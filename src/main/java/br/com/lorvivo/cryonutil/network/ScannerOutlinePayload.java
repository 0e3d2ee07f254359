/*
 * Tells the client to add or clear an outline that belongs to a scanner block. Each message
 * carries the scanner position, a target position, a colour int, a duration in ticks and a clear
 * flag. The two factories set the flag so callers need not build the record by hand.
 */
package br.com.lorvivo.cryonutil.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record ScannerOutlinePayload(BlockPos scannerPos, BlockPos targetPos, int color, int durationTicks, boolean clear) implements CustomPacketPayload {
    public static final Identifier ID = Identifier.fromNamespaceAndPath("cryonutil", "scanner_outline");
    public static final Type<ScannerOutlinePayload> TYPE = new Type<>(ID);
    /**
     * Wire order is scanner position, target position, colour, duration and then the clear flag,
     * which is written as a boolean.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ScannerOutlinePayload> CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC,
            ScannerOutlinePayload::scannerPos,
            BlockPos.STREAM_CODEC,
            ScannerOutlinePayload::targetPos,
            ByteBufCodecs.INT,
            ScannerOutlinePayload::color,
            ByteBufCodecs.INT,
            ScannerOutlinePayload::durationTicks,
            ByteBufCodecs.BOOL,
            ScannerOutlinePayload::clear,
            ScannerOutlinePayload::new
    );

    /**
     * Sets clear to true; the target, colour and duration are zero-filled and carry no meaning
     * here.
     */
    public static ScannerOutlinePayload clear(BlockPos scannerPos) {
        return new ScannerOutlinePayload(scannerPos, BlockPos.ZERO, 0, 0, true);
    }

    /**
     * Sets clear to false so the message adds an outline at targetPos with the given colour and
     * lifetime.
     */
    public static ScannerOutlinePayload add(BlockPos scannerPos, BlockPos targetPos, int color, int durationTicks) {
        return new ScannerOutlinePayload(scannerPos, targetPos, color, durationTicks, false);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
