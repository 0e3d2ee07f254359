/*
 * Block entity that makes a lantern block follow a player. activate() stores the owner and sets
 * the block's ACTIVE property. The ticker then looks up the owner on every fifth server tick and
 * moves the block toward a free air spot two blocks behind the owner's direction of travel. Within
 * 11 blocks of the owner it moves one block per attempt, and beyond that it jumps straight to the
 * spot. A move removes the block and places it again, so the runtime fields are carried to the new
 * block entity through RuntimeState. Following stops when the owner is offline or in another
 * level.
 */
package br.com.lorvivo.cryonutil.block.entity;

import br.com.lorvivo.cryonutil.block.CryonLanternFollowBlock;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class CryonLanternFollowBlockEntity extends BlockEntity {
    private static final int FOLLOW_INTERVAL_TICKS = 5;
    private static final int FOLLOW_DISTANCE = 2;
    /**
     * The tolerance is a squared distance of 2, so an offset of (1,1,0) counts as in place, but
     * (2,0,0), with a squared distance of 4, does not.
     */
    private static final int TARGET_TOLERANCE_SQUARED = FOLLOW_DISTANCE;
    /**
     * 121 is 11 squared and is compared with the squared distance to the owner.
     */
    private static final int TELEPORT_DISTANCE_SQUARED = 11 * 11;

    private boolean active;
    private UUID ownerUuid;
    private int followTicks;
    private BlockPos lastOwnerPos;
    private Direction movementDirection = Direction.NORTH;

    public CryonLanternFollowBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CRYON_LANTERN_FOLLOW, pos, state);
    }

    public boolean isActive() {
        return this.active;
    }

    public void activate(ServerPlayer player) {
        this.ownerUuid = player.getUUID();
        this.active = true;
        this.followTicks = 0;
        // The starting position is seeded here, so the first direction update compares against
        // where the player was at activation.
        this.lastOwnerPos = player.blockPosition();
        this.movementDirection = player.getDirection();
        updateActiveBlockState(true);
        setChanged();
    }

    public void stop() {
        this.active = false;
        this.followTicks = 0;
        this.lastOwnerPos = null;
        updateActiveBlockState(false);
        setChanged();
    }

    /**
     * Skips when there is no level, or when the block is not a lantern with ACTIVE, and writes
     * only when the value differs.
     */
    private void updateActiveBlockState(boolean active) {
        if (this.level == null) {
            return;
        }
        BlockState state = this.level.getBlockState(this.worldPosition);
        if (state.is(Blocks.AIR) || !state.hasProperty(CryonLanternFollowBlock.ACTIVE)) {
            return;
        }
        if (state.getValue(CryonLanternFollowBlock.ACTIVE) != active) {
            this.level.setBlock(
                this.worldPosition,
                state.setValue(CryonLanternFollowBlock.ACTIVE, active),
                Block.UPDATE_ALL
            );
        }
    }

    public static void tick(
        Level level,
        BlockPos pos,
        BlockState state,
        CryonLanternFollowBlockEntity lantern
    ) {
        if (level.isClientSide() || !lantern.active || !(level instanceof ServerLevel serverLevel)) {
            return;
        }

        // The counter runs from 1 to 5, resets at 5 and follows, so a follow attempt happens on
        // every fifth tick.
        lantern.followTicks++;
        if (lantern.followTicks < FOLLOW_INTERVAL_TICKS) {
            return;
        }
        lantern.followTicks = 0;
        lantern.followOwner(serverLevel, state);
    }

    private void followOwner(ServerLevel level, BlockState currentState) {
        // The owner can be null after loading a lantern that had no saved owner.
        if (this.ownerUuid == null) {
            stop();
            return;
        }

        ServerPlayer owner = level.getServer().getPlayerList().getPlayer(this.ownerUuid);
        // getPlayer gives null for a player who is not online, so a missing owner and an owner in
        // another level both deactivate the lantern.
        if (owner == null || owner.level() != level) {
            stop();
            return;
        }

        BlockPos ownerPos = owner.blockPosition();
        updateMovementDirection(ownerPos, owner);

        Direction behindDirection = this.movementDirection.getOpposite();
        // For example, an owner at (10,64,10) moving east has west behind, so desired is
        // (8,64,10).
        BlockPos desired = ownerPos.relative(behindDirection, FOLLOW_DISTANCE);
        if (distanceSquared(this.worldPosition, desired) <= TARGET_TOLERANCE_SQUARED) {
            return;
        }

        BlockPos target = findSafeTarget(level, desired, behindDirection);
        // findSafeTarget may return the lantern's own position, which means it is already on a
        // usable candidate and does not move.
        if (target == null || target.equals(this.worldPosition)) {
            return;
        }

        // Close to the owner: move one block at a time; farther away: jump straight to the target.
        if (distanceSquared(this.worldPosition, ownerPos) <= TELEPORT_DISTANCE_SQUARED) {
            target = oneStepToward(level, target);
            if (target == null) {
                return;
            }
        }

        moveTo(level, target, currentState);
    }

    /**
     * The first call seeds the position and facing. After that, the larger horizontal axis of
     * movement wins and ties go to X, so dx=3, dz=-3 gives EAST and dx=-1, dz=2 gives SOUTH.
     * lastOwnerPos advances only when the owner changed blocks.
     */
    private void updateMovementDirection(BlockPos ownerPos, ServerPlayer owner) {
        if (this.lastOwnerPos == null) {
            this.lastOwnerPos = ownerPos;
            this.movementDirection = owner.getDirection();
            return;
        }

        int dx = ownerPos.getX() - this.lastOwnerPos.getX();
        int dz = ownerPos.getZ() - this.lastOwnerPos.getZ();
        if (dx == 0 && dz == 0) {
            return;
        }

        if (Math.abs(dx) >= Math.abs(dz)) {
            this.movementDirection = dx >= 0 ? Direction.EAST : Direction.WEST;
        } else {
            this.movementDirection = dz >= 0 ? Direction.SOUTH : Direction.NORTH;
        }
        this.lastOwnerPos = ownerPos;
    }

    /**
     * Candidates are tried in order: the desired spot, above, below, left and right, one further
     * behind, then left and right raised. The first match wins, and the result is null when none
     * qualify.
     */
    private BlockPos findSafeTarget(ServerLevel level, BlockPos desired, Direction behindDirection) {
        Direction left = behindDirection.getCounterClockWise();
        Direction right = behindDirection.getClockWise();
        BlockPos[] candidates = new BlockPos[] {
            desired,
            desired.above(),
            desired.below(),
            desired.relative(left),
            desired.relative(right),
            desired.relative(behindDirection),
            desired.relative(left).above(),
            desired.relative(right).above()
        };

        for (BlockPos candidate : candidates) {
            // The lantern's own position is accepted because the lantern occupies it, so isFree
            // would reject it.
            if (candidate.equals(this.worldPosition) || isFree(level, candidate)) {
                return candidate.immutable();
            }
        }
        return null;
    }

    /**
     * Each axis becomes -1, 0 or 1 toward the destination. The order tries a horizontal diagonal,
     * then the diagonal with a vertical step, then single axes, then a vertical-only step. For a
     * lantern at (0,64,0) and a destination of (3,65,-2), the first try is (1,64,-1). Steps that
     * collapse to the current position are skipped.
     */
    private BlockPos oneStepToward(ServerLevel level, BlockPos destination) {
        int dx = Integer.compare(destination.getX(), this.worldPosition.getX());
        int dy = Integer.compare(destination.getY(), this.worldPosition.getY());
        int dz = Integer.compare(destination.getZ(), this.worldPosition.getZ());

        BlockPos[] steps = new BlockPos[] {
            this.worldPosition.offset(dx, 0, dz),
            this.worldPosition.offset(dx, dy, dz),
            this.worldPosition.offset(dx, 0, 0),
            this.worldPosition.offset(0, 0, dz),
            this.worldPosition.offset(dx, dy, 0),
            this.worldPosition.offset(0, dy, dz),
            this.worldPosition.offset(0, dy, 0)
        };

        for (BlockPos step : steps) {
            if (!step.equals(this.worldPosition) && isFree(level, step)) {
                return step.immutable();
            }
        }
        return null;
    }

    private boolean isFree(ServerLevel level, BlockPos pos) {
        // Positions in unloaded chunks count as not free rather than being read.
        return level.hasChunkAt(pos) && level.getBlockState(pos).isAir();
    }

    private void moveTo(ServerLevel level, BlockPos targetPos, BlockState currentState) {
        // The target is checked again right before the move, since the block could be removed
        // otherwise.
        if (targetPos.equals(this.worldPosition) || !isFree(level, targetPos)) {
            return;
        }

        // The snapshot is taken before removal, because removing the block discards this block
        // entity and the one created at targetPos starts with default fields.
        RuntimeState saved = new RuntimeState(
            this.active,
            this.ownerUuid,
            this.followTicks,
            this.lastOwnerPos,
            this.movementDirection
        );
        BlockPos oldPos = this.worldPosition;

        level.removeBlock(oldPos, false);
        // If placement fails, the block is restored at its old spot with ACTIVE false, which
        // matches the default, inactive fields of the block entity created there.
        if (!level.setBlock(targetPos, currentState, Block.UPDATE_ALL)) {
            level.setBlock(oldPos, currentState.setValue(CryonLanternFollowBlock.ACTIVE, false), Block.UPDATE_ALL);
            return;
        }

        // The runtime state is copied only when the new position actually holds this block entity
        // type.
        if (level.getBlockEntity(targetPos) instanceof CryonLanternFollowBlockEntity moved) {
            moved.applyRuntimeState(saved);
            moved.setChanged();
        }
    }

    private void applyRuntimeState(RuntimeState state) {
        this.active = state.active();
        this.ownerUuid = state.ownerUuid();
        this.followTicks = state.followTicks();
        this.lastOwnerPos = state.lastOwnerPos();
        this.movementDirection = state.movementDirection();
    }

    /**
     * Squared distances avoid a square root and are compared against squared thresholds.
     */
    private static int distanceSquared(BlockPos first, BlockPos second) {
        int dx = first.getX() - second.getX();
        int dy = first.getY() - second.getY();
        int dz = first.getZ() - second.getZ();
        return dx * dx + dy * dy + dz * dz;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        // Only the active flag, the tick counter and the owner are saved, with the UUID split into
        // its two long halves plus a presence flag.
        output.putBoolean("active", this.active);
        output.putInt("follow_ticks", this.followTicks);
        output.putBoolean("has_owner", this.ownerUuid != null);
        if (this.ownerUuid != null) {
            output.putLong("owner_most", this.ownerUuid.getMostSignificantBits());
            output.putLong("owner_least", this.ownerUuid.getLeastSignificantBits());
        }
        super.saveAdditional(output);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        this.active = input.getBooleanOr("active", false);
        this.followTicks = input.getIntOr("follow_ticks", 0);
        // Resetting these makes the first follow after load reseed from the owner's current
        // position and facing.
        this.lastOwnerPos = null;
        this.movementDirection = Direction.NORTH;
        if (input.getBooleanOr("has_owner", false)) {
            this.ownerUuid = new UUID(
                input.getLongOr("owner_most", 0L),
                input.getLongOr("owner_least", 0L)
            );
        } else {
            this.ownerUuid = null;
        }
    }

    /**
     * Holds the follow fields across a move, from the removed block entity to the newly placed
     * one.
     */
    private record RuntimeState(
        boolean active,
        UUID ownerUuid,
        int followTicks,
        BlockPos lastOwnerPos,
        Direction movementDirection
    ) {
    }
}
