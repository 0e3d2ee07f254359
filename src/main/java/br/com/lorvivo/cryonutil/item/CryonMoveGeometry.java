/*
 * Computes, from positions alone, where the blocks of a box selection land when moved onto a
 * clicked surface. The selection is read as a flat grid in the plane set by its source axis, and
 * each block gets a local (u, v) offset from the minimum corner. Those offsets are laid out again
 * from a destination anchor along two directions chosen from the clicked face, the player's facing
 * and the orientation mode, then turned by quarter turns. targetPositions maps its source list in
 * order, so the i-th target belongs to the i-th source.
 */
package br.com.lorvivo.cryonutil.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/** Geometry for moving a selection of blocks, without access to the world. */
public final class CryonMoveGeometry {
    public static final int ORIENTATION_HORIZONTAL = 0;
    public static final int ORIENTATION_VERTICAL = 1;

    private CryonMoveGeometry() {
    }

    public static int defaultOrientation(final int sourceAxisOrdinal) {
        // A selection along the Y axis is laid flat on a floor or ceiling; X or Z selections stand
        // upright on a wall.
        return safeAxis(sourceAxisOrdinal) == Direction.Axis.Y ? ORIENTATION_HORIZONTAL : ORIENTATION_VERTICAL;
    }

    public static boolean isCompatibleSurface(final Direction clickedFace, final int orientationMode) {
        // Horizontal placement needs a top or bottom face and vertical placement a side face. Any
        // mode value other than horizontal counts as vertical.
        return orientationMode == ORIENTATION_HORIZONTAL
                ? clickedFace.getAxis() == Direction.Axis.Y
                : clickedFace.getAxis() != Direction.Axis.Y;
    }

    public static List<BlockPos> sourcePositions(final BlockPos first, final BlockPos second) {
        final List<BlockPos> result = new ArrayList<>();
        for (final BlockPos pos : BlockPos.betweenClosed(first, second)) {
            // betweenClosed reuses one mutable position while iterating, so without immutable()
            // the list would hold one object many times.
            result.add(pos.immutable());
        }
        return result;
    }

    public static List<BlockPos> targetPositions(
            final List<BlockPos> sourcePositions,
            final BlockPos first,
            final BlockPos second,
            final int sourceAxisOrdinal,
            final int rotationQuarterTurns,
            final int orientationMode,
            final Direction clickedFace,
            final Direction playerFacing,
            final BlockPos destinationAnchor
    ) {
        if (!isCompatibleSurface(clickedFace, orientationMode)) {
            return List.of();
        }

        final Bounds bounds = Bounds.of(first, second, safeAxis(sourceAxisOrdinal));
        final Basis base = destinationBasis(clickedFace, playerFacing, orientationMode);
        final Basis rotated = rotateBasis(base, rotationQuarterTurns);
        final List<BlockPos> result = new ArrayList<>(sourcePositions.size());

        for (final BlockPos source : sourcePositions) {
            // The coordinate along the source axis is dropped, so sources that differ only in it
            // get the same target.
            final LocalPoint local = bounds.toLocal(source);
            result.add(offset(destinationAnchor, rotated.uDirection(), local.u(), rotated.vDirection(), local.v()).immutable());
        }

        return result;
    }

    private static Basis destinationBasis(final Direction clickedFace, final Direction playerFacing, final int orientationMode) {
        if (orientationMode == ORIENTATION_HORIZONTAL) {
            // Forward is the player's horizontal facing, or north when it is null or vertical, and
            // u runs to its right. Facing north from anchor (0, 64, 0), local (2, 1) maps to (2,
            // 64, -1).
            final Direction forward = safeHorizontalFacing(playerFacing);
            return new Basis(clockwise(forward), forward);
        }

        // Here the clicked face is a side face; u is its counter-clockwise neighbour and v points
        // up, so an east face gives u north.
        return new Basis(counterClockwise(clickedFace), Direction.UP);
    }

    private static Basis rotateBasis(final Basis original, final int quarterTurns) {
        // floorMod keeps negative turns in range, so -1 acts as 3 turns.
        final int rotation = Math.floorMod(quarterTurns, 4);
        final Direction u = original.uDirection();
        final Direction v = original.vDirection();
        return switch (rotation) {
            // One quarter turn makes old v the new u and reversed old u the new v, so (east,
            // north) becomes (north, west).
            case 1 -> new Basis(v, u.getOpposite());
            case 2 -> new Basis(u.getOpposite(), v.getOpposite());
            case 3 -> new Basis(v.getOpposite(), u);
            default -> original;
        };
    }

    private static BlockPos offset(
            final BlockPos anchor,
            final Direction uDirection,
            final int uAmount,
            final Direction vDirection,
            final int vAmount
    ) {
        return new BlockPos(
                anchor.getX() + uDirection.getStepX() * uAmount + vDirection.getStepX() * vAmount,
                anchor.getY() + uDirection.getStepY() * uAmount + vDirection.getStepY() * vAmount,
                anchor.getZ() + uDirection.getStepZ() * uAmount + vDirection.getStepZ() * vAmount
        );
    }

    private static Direction clockwise(final Direction direction) {
        return switch (direction) {
            case NORTH -> Direction.EAST;
            case EAST -> Direction.SOUTH;
            case SOUTH -> Direction.WEST;
            case WEST -> Direction.NORTH;
            default -> Direction.EAST;
        };
    }

    private static Direction counterClockwise(final Direction direction) {
        return switch (direction) {
            case NORTH -> Direction.WEST;
            case EAST -> Direction.NORTH;
            case SOUTH -> Direction.EAST;
            case WEST -> Direction.SOUTH;
            default -> Direction.WEST;
        };
    }

    private static Direction safeHorizontalFacing(final Direction direction) {
        return direction == null || direction.getAxis() == Direction.Axis.Y ? Direction.NORTH : direction;
    }

    private static Direction.Axis safeAxis(final int ordinal) {
        final Direction.Axis[] axes = Direction.Axis.values();
        // Out-of-range ordinals are clamped to the first or last axis instead of throwing: -1
        // gives X and 5 gives Z.
        return axes[Math.max(0, Math.min(axes.length - 1, ordinal))];
    }

    private record Bounds(Direction.Axis axis, int minX, int minY, int minZ) {
        private static Bounds of(final BlockPos first, final BlockPos second, final Direction.Axis axis) {
            return new Bounds(axis, Math.min(first.getX(), second.getX()), Math.min(first.getY(), second.getY()), Math.min(first.getZ(), second.getZ()));
        }

        private LocalPoint toLocal(final BlockPos pos) {
            // Each axis keeps the two coordinates across it, measured from the minimum corner: X
            // keeps (z, y), Y keeps (x, z), Z keeps (x, y).
            return switch (axis) {
                case X -> new LocalPoint(pos.getZ() - minZ, pos.getY() - minY);
                case Y -> new LocalPoint(pos.getX() - minX, pos.getZ() - minZ);
                case Z -> new LocalPoint(pos.getX() - minX, pos.getY() - minY);
            };
        }
    }

    private record LocalPoint(int u, int v) {
    }

    private record Basis(Direction uDirection, Direction vDirection) {
    }
}
