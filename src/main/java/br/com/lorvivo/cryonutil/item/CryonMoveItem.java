/*
 * Lets a player select a flat rectangle of blocks on one plane and move it elsewhere, keeping the
 * selection state in the held stack's custom data. Work runs only on the server. A shift-click
 * stores the first corner, and a second shift-click on the same plane completes the selection.
 * handleTransformAction may then change the rotation or orientation, and a plain click on a
 * compatible face performs the move. Each state change is written to the stack and sent to the
 * client as a MoveSelectionPayload. A move validates, removes every source block, places the
 * copies, rolls back on failure, then costs durability and clears the selection.
 */
package br.com.lorvivo.cryonutil.item;

import br.com.lorvivo.cryonutil.network.MoveSelectionPayload;
import br.com.lorvivo.cryonutil.network.MoveTransformPayload;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Selects a flat area of up to 5×5 blocks and moves it to another spot.
 *
 * Inputs:
 * <ul>
 *   <li>shift+click on a block: sets the first corner and, on the same plane, closes the selection;</li>
 *   <li>click on a block: moves the selection, using the clicked face as the destination anchor;</li>
 *   <li>shift+click in the air: clears the current selection.</li>
 * </ul>
 *
 * Rotation and orientation are applied on the server by {@link #handleTransformAction}.
 */
public final class CryonMoveItem extends Item {
    /**
     * Limit per side as an inclusive block count: corners at x=0 and x=4 give 5 and pass, while
     * x=0 and x=5 give 6 and are rejected.
     */
    private static final int MAX_SIDE = 5;

    /**
     * Keys in the stack's custom data. clearKeys removes every one of them, and readSelection
     * falls back to defaults for any that are absent.
     */
    private static final String HAS_FIRST = "cryon_move_has_first";
    private static final String HAS_SELECTION = "cryon_move_has_selection";
    private static final String FIRST_X = "cryon_move_first_x";
    private static final String FIRST_Y = "cryon_move_first_y";
    private static final String FIRST_Z = "cryon_move_first_z";
    private static final String SECOND_X = "cryon_move_second_x";
    private static final String SECOND_Y = "cryon_move_second_y";
    private static final String SECOND_Z = "cryon_move_second_z";
    /**
     * Stores the Direction.Axis ordinal of the face clicked for the first corner.
     */
    private static final String AXIS = "cryon_move_axis";
    private static final String ROTATION = "cryon_move_rotation";
    private static final String ORIENTATION = "cryon_move_orientation";

    public CryonMoveItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        // The client returns SUCCESS without touching the stack, so only the server reads and
        // writes selection data.
        if (player == null) return InteractionResult.PASS;
        if (level.isClientSide()) return InteractionResult.SUCCESS;

        if (!(level instanceof ServerLevel serverLevel) || !(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.PASS;
        }

        ItemStack stack = context.getItemInHand();
        // Read once here. Both selectCorner and moveSelection work from this snapshot of the
        // stored state.
        Selection selection = readSelection(stack);

        // Shift is checked before completeness, so shift-clicking with a complete selection starts
        // a new first corner rather than moving.
        if (context.isSecondaryUseActive()) {
            return this.selectCorner(serverLevel, serverPlayer, stack, selection, context);
        }

        if (!selection.complete()) {
            serverPlayer.sendOverlayMessage(Component.translatable("message.cryonutil.move_select_first"));
            return InteractionResult.SUCCESS;
        }

        Direction face = context.getClickedFace();
        // Which faces are accepted depends on the current orientation mode, as decided by
        // CryonMoveGeometry.
        if (!CryonMoveGeometry.isCompatibleSurface(face, selection.orientationMode())) {
            serverPlayer.sendOverlayMessage(Component.translatable(
                    selection.orientationMode() == CryonMoveGeometry.ORIENTATION_HORIZONTAL
                            ? "message.cryonutil.move_need_horizontal_surface"
                            : "message.cryonutil.move_need_vertical_surface"));
            return InteractionResult.SUCCESS;
        }

        // The anchor is the block on the open side of the clicked face: clicking the top of a
        // block at y=64 gives an anchor at y=65.
        BlockPos destinationAnchor = context.getClickedPos().relative(face);
        this.moveSelection(serverLevel, serverPlayer, stack, selection, face, destinationAnchor);
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Only a shift-use reaches the clearing code, and a plain use passes.
        if (!player.isSecondaryUseActive()) return InteractionResult.PASS;
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        // A server-side player that is not a ServerPlayer gets SUCCESS with nothing cleared.
        if (!(player instanceof ServerPlayer serverPlayer)) return InteractionResult.SUCCESS;

        ItemStack stack = player.getItemInHand(hand);
        clearSelection(stack);
        ServerPlayNetworking.send(serverPlayer, MoveSelectionPayload.clear());
        serverPlayer.sendOverlayMessage(Component.translatable("message.cryonutil.move_selection_cleared"));
        return InteractionResult.SUCCESS;
    }

    /**
     * Applies, on the server, a transform action to the selection of the held item: ROTATE turns
     * it 90°, TOGGLE_ORIENTATION switches between horizontal and vertical orientation.
     */
    public static void handleTransformAction(ServerPlayer player, int action) {
        // Returns without messaging when neither hand holds the item.
        ItemStack stack = heldCryonMove(player);
        if (stack.isEmpty()) return;

        Selection selection = readSelection(stack);
        if (!selection.complete()) {
            player.sendOverlayMessage(Component.translatable("message.cryonutil.move_transform_requires_selection"));
            return;
        }

        int rotation = selection.rotationQuarterTurns();
        int orientation = selection.orientationMode();

        if (action == MoveTransformPayload.ROTATE) {
            // Masking with 3 wraps the value: 3 (270°) becomes 4 & 3 = 0. This equals mod 4
            // because readSelection stores only 0..3.
            rotation = (rotation + 1) & 3; // The increment is +90°.
            writeTransform(stack, rotation, orientation);
            player.sendOverlayMessage(Component.translatable(
                    "message.cryonutil.move_rotation",
                    rotation * 90
            ));
        } else if (action == MoveTransformPayload.TOGGLE_ORIENTATION) {
            orientation = orientation == CryonMoveGeometry.ORIENTATION_HORIZONTAL
                    ? CryonMoveGeometry.ORIENTATION_VERTICAL
                    : CryonMoveGeometry.ORIENTATION_HORIZONTAL;
            writeTransform(stack, rotation, orientation);
            player.sendOverlayMessage(Component.translatable(
                    orientation == CryonMoveGeometry.ORIENTATION_HORIZONTAL
                            ? "message.cryonutil.move_orientation_horizontal"
                            : "message.cryonutil.move_orientation_vertical"
            ));
        } else {
            // Unknown action ids change nothing and send no payload.
            return;
        }

        // Corners and axis are unchanged and resent together with the new transform, so the client
        // copy matches the stack.
        ServerPlayNetworking.send(player, MoveSelectionPayload.complete(
                selection.first(), selection.second(), selection.axisOrdinal(), rotation, orientation
        ));
    }

    private static InteractionResult selectCorner(
            ServerLevel level,
            ServerPlayer player,
            ItemStack stack,
            Selection selection,
            UseOnContext context
    ) {
        BlockPos clicked = context.getClickedPos().immutable();
        // The axis comes from the clicked face, so clicking a top or bottom face gives Y.
        int axis = context.getClickedFace().getAxis().ordinal();

        // No first corner yet, or a finished selection, means starting over. writeFirst wipes the
        // old second corner and transform.
        if (!selection.hasFirst() || selection.complete()) {
            writeFirst(stack, clicked, axis);
            ServerPlayNetworking.send(player, MoveSelectionPayload.first(clicked, axis));
            player.sendOverlayMessage(Component.translatable("message.cryonutil.move_first_selected"));
            return InteractionResult.SUCCESS;
        }

        // The second corner needs a face on the same axis and the same coordinate along it, for
        // example y=64 for both on axis Y. On failure the first corner is kept.
        if (axis != selection.axisOrdinal() || !samePlane(selection.first(), clicked, axis)) {
            player.sendOverlayMessage(Component.translatable("message.cryonutil.move_same_plane"));
            return InteractionResult.SUCCESS;
        }

        // Inclusive sizes on the two in-plane axes, computed by planeDimensionA and
        // planeDimensionB.
        int dimensionA = planeDimensionA(selection.first(), clicked, axis);
        int dimensionB = planeDimensionB(selection.first(), clicked, axis);
        if (dimensionA > MAX_SIDE || dimensionB > MAX_SIDE) {
            player.sendOverlayMessage(Component.translatable(
                    "message.cryonutil.move_area_too_large", MAX_SIDE, MAX_SIDE
            ));
            return InteractionResult.SUCCESS;
        }

        BlockPos second = clicked.immutable();
        // Sources are validated before storing so an invalid area is never saved. moveSelection
        // validates again because the world may change in between.
        List<BlockPos> source = CryonMoveGeometry.sourcePositions(selection.first(), second);
        String invalidReason = validateSource(level, source);
        if (invalidReason != null) {
            player.sendOverlayMessage(Component.translatable(invalidReason));
            return InteractionResult.SUCCESS;
        }

        // A new selection always starts at rotation 0 with the axis's default orientation.
        int orientation = CryonMoveGeometry.defaultOrientation(axis);
        // writeComplete does not clear keys first but rewrites every key it uses.
        writeComplete(stack, selection.first(), second, axis, 0, orientation);
        ServerPlayNetworking.send(player, MoveSelectionPayload.complete(selection.first(), second, axis, 0, orientation));
        player.sendOverlayMessage(Component.translatable(
                "message.cryonutil.move_area_selected",
                dimensionA,
                dimensionB,
                source.size()
        ));
        return InteractionResult.SUCCESS;
    }

    private static void moveSelection(
            ServerLevel level,
            ServerPlayer player,
            ItemStack stack,
            Selection selection,
            Direction clickedFace,
            BlockPos destinationAnchor
    ) {
        // Revalidated because blocks may have changed since the selection was made.
        List<BlockPos> sourcePositions = CryonMoveGeometry.sourcePositions(selection.first(), selection.second());
        String invalidReason = validateSource(level, sourcePositions);
        if (invalidReason != null) {
            player.sendOverlayMessage(Component.translatable(invalidReason));
            return;
        }

        // Target index i must correspond to source index i. The snapshot and placement loops below
        // pair the two lists by index.
        List<BlockPos> targetPositions = CryonMoveGeometry.targetPositions(
                sourcePositions,
                selection.first(),
                selection.second(),
                selection.axisOrdinal(),
                selection.rotationQuarterTurns(),
                selection.orientationMode(),
                clickedFace,
                player.getDirection(),
                destinationAnchor
        );
        if (targetPositions.size() != sourcePositions.size()) {
            player.sendOverlayMessage(Component.translatable("message.cryonutil.move_destination_blocked"));
            return;
        }

        // Two sources mapped to one target would overwrite each other, so duplicates count as a
        // blocked destination.
        Set<BlockPos> uniqueTargets = new HashSet<>(targetPositions);
        if (uniqueTargets.size() != targetPositions.size()) {
            player.sendOverlayMessage(Component.translatable("message.cryonutil.move_destination_blocked"));
            return;
        }

        // If every target equals its source, for example rotation 0 with an anchor that reproduces
        // the original spot, nothing would change.
        boolean sameTransform = true;
        for (int index = 0; index < sourcePositions.size(); index++) {
            if (!sourcePositions.get(index).equals(targetPositions.get(index))) {
                sameTransform = false;
                break;
            }
        }
        if (sameTransform) {
            player.sendOverlayMessage(Component.translatable("message.cryonutil.move_destination_same"));
            return;
        }

        // Targets inside the selection itself are allowed because those cells are emptied first.
        // Elsewhere, a block entity or any non-air block that cannot be replaced blocks the move.
        Set<BlockPos> sourceSet = new HashSet<>(sourcePositions);
        for (BlockPos target : targetPositions) {
            // The chunk is checked before the block entity and block state at the target are read.
            if (!level.hasChunkAt(target)) {
                player.sendOverlayMessage(Component.translatable("message.cryonutil.move_chunk_unloaded"));
                return;
            }

            BlockEntity obstructingBlockEntity = level.getBlockEntity(target);
            BlockState obstructingState = level.getBlockState(target);
            if (!sourceSet.contains(target)
                    && (obstructingBlockEntity != null
                    || (!obstructingState.isAir() && !obstructingState.canBeReplaced()))) {
                player.sendOverlayMessage(Component.translatable("message.cryonutil.move_destination_blocked"));
                return;
            }
        }

        // States are captured before removal. Their indexes match both sourcePositions and
        // targetPositions.
        List<BlockState> snapshots = new ArrayList<>(sourcePositions.size());
        for (BlockPos source : sourcePositions) {
            snapshots.add(level.getBlockState(source));
        }

        // Every block is removed before any new block is placed. This allows overlapping moves
        // without the moved blocks overwriting each other.
        int removeFlags = Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS;
        // UPDATE_SUPPRESS_DROPS keeps removed blocks from dropping items; without it each moved
        // block would also leave a drop behind.
        for (BlockPos source : sourcePositions) {
            level.setBlock(source, Blocks.AIR.defaultBlockState(), removeFlags);
        }

        // Counts successful placements so rollback clears only the targets actually written.
        int placed = 0;
        for (int index = 0; index < targetPositions.size(); index++) {
            BlockPos target = targetPositions.get(index);
            // A false return from setBlock aborts the move and undoes it.
            if (!level.setBlock(target, snapshots.get(index), Block.UPDATE_ALL)) {
                rollback(level, sourcePositions, targetPositions, snapshots, placed);
                player.sendOverlayMessage(Component.translatable("message.cryonutil.move_failed_rollback"));
                return;
            }
            placed++;
        }

        // Durability cost equals the block count: a 3×4 area costs 12.
        stack.hurtAndBreak(sourcePositions.size(), level, player, item -> {});
        // The selection is consumed by a successful move, and a new one must be selected.
        clearSelection(stack);
        ServerPlayNetworking.send(player, MoveSelectionPayload.clear());
        player.sendOverlayMessage(Component.translatable(
                "message.cryonutil.move_completed",
                sourcePositions.size()
        ));
    }

    /**
     * Undoes a partial move. The first placed targets are set to air with drops suppressed, then
     * every source is restored from its snapshot. Restoring sources last means a cell that is both
     * target and source ends with its original state.
     */
    private static void rollback(
            ServerLevel level,
            List<BlockPos> sourcePositions,
            List<BlockPos> targetPositions,
            List<BlockState> snapshots,
            int placed
    ) {
        int removeFlags = Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS;
        for (int index = 0; index < placed; index++) {
            level.setBlock(targetPositions.get(index), Blocks.AIR.defaultBlockState(), removeFlags);
        }
        for (int index = 0; index < sourcePositions.size(); index++) {
            level.setBlock(sourcePositions.get(index), snapshots.get(index), Block.UPDATE_ALL);
        }
    }

    /**
     * Returns the translation key of the first failing check, or null when all pass. For each
     * block the checks run in order: loaded chunk, not air or liquid, no block entity, then
     * breakable. A negative destroy speed, as on bedrock, counts as unbreakable.
     */
    private static String validateSource(ServerLevel level, List<BlockPos> source) {
        for (BlockPos pos : source) {
            if (!level.hasChunkAt(pos)) return "message.cryonutil.move_chunk_unloaded";
            BlockState state = level.getBlockState(pos);
            if (state.isAir() || state.liquid()) return "message.cryonutil.move_source_must_be_solid";
            if (level.getBlockEntity(pos) != null || state.hasBlockEntity()) {
                return "message.cryonutil.move_block_entity_forbidden";
            }
            if (state.getDestroySpeed(level, pos) < 0.0F) {
                return "message.cryonutil.move_unbreakable_forbidden";
            }
        }
        return null;
    }

    /**
     * Compares the coordinate along the given axis: for axis X, both x values must be equal.
     */
    private static boolean samePlane(BlockPos first, BlockPos second, int axisOrdinal) {
        Direction.Axis axis = Direction.Axis.values()[axisOrdinal];
        return axis.choose(first.getX(), first.getY(), first.getZ())
                == axis.choose(second.getX(), second.getY(), second.getZ());
    }

    /**
     * Side lengths by plane: axis X uses Y and Z, axis Y uses X and Z, axis Z uses X and Y. For
     * example, (0,64,0) to (3,64,2) on Y gives A=4 and B=3.
     */
    private static int planeDimensionA(BlockPos first, BlockPos second, int axisOrdinal) {
        return switch (Direction.Axis.values()[axisOrdinal]) {
            case X -> Math.abs(second.getY() - first.getY()) + 1;
            case Y, Z -> Math.abs(second.getX() - first.getX()) + 1;
        };
    }

    private static int planeDimensionB(BlockPos first, BlockPos second, int axisOrdinal) {
        return switch (Direction.Axis.values()[axisOrdinal]) {
            case X, Y -> Math.abs(second.getZ() - first.getZ()) + 1;
            case Z -> Math.abs(second.getY() - first.getY()) + 1;
        };
    }

    /**
     * Works on a copy of the tag, so reading never alters the stack. Without HAS_FIRST the
     * selection is empty. Axis is clamped to a valid ordinal, rotation uses floorMod (-1 becomes
     * 3), and orientation is clamped to 0..1. A partial selection uses the first corner for both
     * corners.
     */
    private static Selection readSelection(ItemStack stack) {
        CompoundTag nbt = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        boolean hasFirst = nbt.getBooleanOr(HAS_FIRST, false);
        if (!hasFirst) {
            return Selection.empty();
        }

        BlockPos first = new BlockPos(
                nbt.getIntOr(FIRST_X, 0),
                nbt.getIntOr(FIRST_Y, 0),
                nbt.getIntOr(FIRST_Z, 0)
        );
        int axis = Math.max(0, Math.min(Direction.Axis.values().length - 1, nbt.getIntOr(AXIS, 0)));
        int rotation = Math.floorMod(nbt.getIntOr(ROTATION, 0), 4);
        int orientation = Math.max(0, Math.min(1, nbt.getIntOr(ORIENTATION, CryonMoveGeometry.defaultOrientation(axis))));
        boolean complete = nbt.getBooleanOr(HAS_SELECTION, false);
        if (!complete) {
            return new Selection(true, false, first, first, axis, rotation, orientation);
        }

        BlockPos second = new BlockPos(
                nbt.getIntOr(SECOND_X, first.getX()),
                nbt.getIntOr(SECOND_Y, first.getY()),
                nbt.getIntOr(SECOND_Z, first.getZ())
        );
        return new Selection(true, true, first, second, axis, rotation, orientation);
    }

    /**
     * Clearing first ensures no stale second corner or transform survives a new first corner.
     */
    private static void writeFirst(ItemStack stack, BlockPos first, int axis) {
        int orientation = CryonMoveGeometry.defaultOrientation(axis);
        CustomData.update(DataComponents.CUSTOM_DATA, stack, nbt -> {
            clearKeys(nbt);
            nbt.putBoolean(HAS_FIRST, true);
            nbt.putBoolean(HAS_SELECTION, false);
            nbt.putInt(FIRST_X, first.getX());
            nbt.putInt(FIRST_Y, first.getY());
            nbt.putInt(FIRST_Z, first.getZ());
            nbt.putInt(AXIS, axis);
            nbt.putInt(ROTATION, 0);
            nbt.putInt(ORIENTATION, orientation);
        });
    }

    private static void writeComplete(
            ItemStack stack,
            BlockPos first,
            BlockPos second,
            int axis,
            int rotation,
            int orientation
    ) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, nbt -> {
            nbt.putBoolean(HAS_FIRST, true);
            nbt.putBoolean(HAS_SELECTION, true);
            nbt.putInt(FIRST_X, first.getX());
            nbt.putInt(FIRST_Y, first.getY());
            nbt.putInt(FIRST_Z, first.getZ());
            nbt.putInt(SECOND_X, second.getX());
            nbt.putInt(SECOND_Y, second.getY());
            nbt.putInt(SECOND_Z, second.getZ());
            nbt.putInt(AXIS, axis);
            nbt.putInt(ROTATION, Math.floorMod(rotation, 4));
            nbt.putInt(ORIENTATION, orientation);
        });
    }

    /**
     * Writes only rotation and orientation. The stored corners and axis stay as they were.
     */
    private static void writeTransform(ItemStack stack, int rotation, int orientation) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, nbt -> {
            nbt.putInt(ROTATION, Math.floorMod(rotation, 4));
            nbt.putInt(ORIENTATION, orientation);
        });
    }

    private static void clearSelection(ItemStack stack) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, CryonMoveItem::clearKeys);
    }

    /**
     * Removes only this item's keys, so other entries in the custom data remain.
     */
    private static void clearKeys(CompoundTag nbt) {
        nbt.remove(HAS_FIRST);
        nbt.remove(HAS_SELECTION);
        nbt.remove(FIRST_X);
        nbt.remove(FIRST_Y);
        nbt.remove(FIRST_Z);
        nbt.remove(SECOND_X);
        nbt.remove(SECOND_Y);
        nbt.remove(SECOND_Z);
        nbt.remove(AXIS);
        nbt.remove(ROTATION);
        nbt.remove(ORIENTATION);
    }

    /**
     * The main hand is checked first, so it wins when both hands hold the item.
     */
    private static ItemStack heldCryonMove(ServerPlayer player) {
        ItemStack main = player.getMainHandItem();
        if (main.getItem() == ModItems.CRYON_MOVE) return main;

        ItemStack offhand = player.getOffhandItem();
        return offhand.getItem() == ModItems.CRYON_MOVE ? offhand : ItemStack.EMPTY;
    }

    /**
     * Snapshot of the stored state. Until the selection is complete, second equals first.
     */
    private record Selection(
            boolean hasFirst,
            boolean complete,
            BlockPos first,
            BlockPos second,
            int axisOrdinal,
            int rotationQuarterTurns,
            int orientationMode
    ) {
        private static Selection empty() {
            // The empty form has no first corner, zero positions, and vertical orientation.
            return new Selection(false, false, BlockPos.ZERO, BlockPos.ZERO, 0, 0, CryonMoveGeometry.ORIENTATION_VERTICAL);
        }
    }
}
