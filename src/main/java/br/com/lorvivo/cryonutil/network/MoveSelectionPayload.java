/*
 * Carries a move selection to the client as two corner positions, an axis ordinal, a stage number
 * and a packed transform int. The factories fix the stage: 0 clears, 1 marks a first corner and 2
 * marks a completed selection. The rotation and orientation accessors unpack the transform bits
 * that packTransform builds.
 */
package br.com.lorvivo.cryonutil.network;

import br.com.lorvivo.cryonutil.item.CryonMoveGeometry;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record MoveSelectionPayload(BlockPos first, BlockPos second, int axisOrdinal, int stage, int transform) implements CustomPacketPayload {
    public static final Identifier ID = Identifier.fromNamespaceAndPath("cryonutil", "move_selection");
    public static final Type<MoveSelectionPayload> TYPE = new Type<>(ID);
    /**
     * Fields are written and read in this order: two positions followed by three full ints, so
     * both sides must use this same codec.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MoveSelectionPayload> CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC,
            MoveSelectionPayload::first,
            BlockPos.STREAM_CODEC,
            MoveSelectionPayload::second,
            ByteBufCodecs.INT,
            MoveSelectionPayload::axisOrdinal,
            ByteBufCodecs.INT,
            MoveSelectionPayload::stage,
            ByteBufCodecs.INT,
            MoveSelectionPayload::transform,
            MoveSelectionPayload::new
    );

    /**
     * Stage 0 with zeroed corners and transform stands for no selection.
     */
    public static MoveSelectionPayload clear() {
        return new MoveSelectionPayload(BlockPos.ZERO, BlockPos.ZERO, 0, 0, 0);
    }

    /**
     * Both corners start at the same block, with rotation 0 and the default orientation for the
     * given axis.
     */
    public static MoveSelectionPayload first(BlockPos pos, int axisOrdinal) {
        return new MoveSelectionPayload(pos, pos, axisOrdinal, 1,
                packTransform(0, CryonMoveGeometry.defaultOrientation(axisOrdinal)));
    }

    /**
     * Rotation may be any int; packTransform reduces it to 0-3 quarter turns.
     */
    public static MoveSelectionPayload complete(BlockPos first, BlockPos second, int axisOrdinal, int rotation, int orientationMode) {
        return new MoveSelectionPayload(first, second, axisOrdinal, 2,
                packTransform(rotation, orientationMode));
    }

    public int rotationQuarterTurns() {
        // Reads back only the low two bits, so the result is always 0-3.
        return transform & 0b11;
    }

    public int orientationMode() {
        return (transform >> 2) & 1;
    }

    // Bits 0-1: quarter turns, bit 2: orientation mode
    private static int packTransform(int rotationQuarterTurns, int orientationMode) {
        // floorMod keeps negative turns in range, and only the lowest bit of the mode is kept. For
        // example, rotation -1 and mode 1 give 3 | 4 = 7, which decodes to 3 quarter turns and
        // mode 1.
        return Math.floorMod(rotationQuarterTurns, 4) | ((orientationMode & 1) << 2);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
