/*
 * Moves items from a chest touching this block to other chests nearby, for as long as the block is
 * switched on. activate records the touching input chest, and the server tick counts down between
 * scans. Each scan picks the first input slot that has somewhere to go and starts a travel
 * animation. At the end of the animation, finishTransfer checks everything again and then moves
 * the items. The destination is chosen in one of two ways: while any item-framed chest is within
 * filter range, only framed chests whose frame shows the same item are used; otherwise the nearest
 * chest with room is used, preferring one that already holds the item.
 */
package br.com.lorvivo.cryonutil.block.entity;

import br.com.lorvivo.cryonutil.block.CryonQuikBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

public final class CryonQuikBlockEntity extends BlockEntity {
    /**
     * Idle ticks between scans; with TRAVEL_TICKS this gives one transfer roughly every 8 + 16 =
     * 24 ticks while items keep finding a destination.
     */
    private static final int SCAN_INTERVAL_TICKS = 8;
    /**
     * Length of one transfer's animation; travel progress is travelTicks / 16, and the transfer
     * happens on the tick that reaches 16.
     */
    private static final int TRAVEL_TICKS = 16;
    /**
     * Upper bound per transfer; a slot holding 40 items sends 16, and a slot holding 5 sends all
     * 5.
     */
    private static final int MAX_TRANSFER_COUNT = 16;
    /**
     * Filter checks are per-axis box bounds, not a sphere, and they apply to the framed chest's
     * position, not to the frame's.
     */
    private static final int FILTER_RANGE_HORIZONTAL = 32;
    private static final int FILTER_RANGE_VERTICAL = 12;
    /**
     * The fallback scan covers 25 x 9 x 25 = 5625 positions on every scan that reaches it.
     */
    private static final int AUTO_RANGE_HORIZONTAL = 12;
    private static final int AUTO_RANGE_VERTICAL = 4;

    private boolean active;
    private int scanTicks;
    private int travelTicks;
    /**
     * -1 together with an empty previewStack means no transfer is in flight.
     */
    private int sourceSlot = -1;
    private int transferAmount;
    /**
     * A non-empty previewStack is the in-flight marker that tick branches on; it is a copy, and
     * nothing leaves the input until finishTransfer.
     */
    private ItemStack previewStack = ItemStack.EMPTY;
    /**
     * Set by activate or by loading; tick stops the block if no chest is found here any more.
     */
    private BlockPos inputChestPos;
    private BlockPos outputChestPos;

    public CryonQuikBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CRYON_QUIK, pos, state);
    }

    public boolean isActive() {
        return this.active;
    }

    /**
     * Returns false on the client, or with an overlay message when no chest touches the block.
     * Re-activating drops any transfer in flight, and the next scan starts a full 8 ticks later.
     */
    public boolean activate(ServerPlayer player) {
        if (!(this.level instanceof ServerLevel level)) {
            return false;
        }
        BlockState state = level.getBlockState(this.worldPosition);
        BlockPos foundInput = this.findTouchingInputChest(level, state);
        if (foundInput == null) {
            player.sendOverlayMessage(Component.translatable("message.cryonutil.quik_input_required"));
            return false;
        }
        this.inputChestPos = foundInput.immutable();
        this.active = true;
        this.scanTicks = 0;
        this.cancelAnimation();
        this.updateActiveBlockState(true);
        this.setChanged();
        return true;
    }

    public void stop() {
        this.active = false;
        this.scanTicks = 0;
        this.cancelAnimation();
        this.updateActiveBlockState(false);
        this.setChanged();
    }

    /**
     * Skips the write when the block is gone or lacks ACTIVE, and when the value already matches,
     * so repeated stop or activate calls cause no block updates.
     */
    private void updateActiveBlockState(boolean activeState) {
        if (this.level == null) {
            return;
        }

        BlockState state = this.level.getBlockState(this.worldPosition);
        if (state.is(Blocks.AIR) || !state.hasProperty(CryonQuikBlock.ACTIVE)) {
            return;
        }

        if (state.getValue(CryonQuikBlock.ACTIVE) != activeState) {
            this.level.setBlock(this.worldPosition, state.setValue(CryonQuikBlock.ACTIVE, activeState), Block.UPDATE_ALL);
        }
    }

    /**
     * A missing input chest switches the whole block off, while a missing output chest only
     * abandons the current transfer so the next scan can pick a new one. scanTicks only advances
     * while idle, so the 8-tick wait restarts after each transfer.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, CryonQuikBlockEntity quik) {
        if (level.isClientSide() || !quik.active || !(level instanceof ServerLevel serverLevel)) {
            return;
        }

        ChestBlockEntity input = quik.getChest(serverLevel, quik.inputChestPos);
        if (input == null) {
            quik.stop();
            return;
        }

        if (quik.previewStack.isEmpty()) {
            quik.scanTicks++;
            if (quik.scanTicks < SCAN_INTERVAL_TICKS) {
                return;
            }
            quik.scanTicks = 0;
            quik.beginAnimation(serverLevel, input);
            return;
        }

        ChestBlockEntity output = quik.getChest(serverLevel, quik.outputChestPos);
        if (output == null) {
            quik.cancelAnimation();
            return;
        }

        quik.travelTicks++;
        quik.spawnTravelParticle(serverLevel, quik.travelTicks / (float) TRAVEL_TICKS);
        if (quik.travelTicks >= TRAVEL_TICKS) {
            quik.finishTransfer(serverLevel, input, output);
        }
    }

    /**
     * Walks the input slots in order and stops at the first one whose portion has a destination.
     * If no slot has one, the block stays idle and tries again after another 8 ticks. Nothing is
     * removed here; only the slot, amount and target are remembered.
     */
    private void beginAnimation(ServerLevel level, ChestBlockEntity input) {
        for (int slot = 0; slot < input.getContainerSize(); slot++) {
            ItemStack stack = input.getItem(slot);
            if (stack.isEmpty()) {
                continue;
            }

            int amount = Math.min(MAX_TRANSFER_COUNT, stack.getCount());
            ItemStack candidate = stack.copy();
            candidate.setCount(amount);

            BlockPos destination = this.findBestOutputChest(level, candidate);
            if (destination != null) {
                this.sourceSlot = slot;
                this.transferAmount = amount;
                this.previewStack = candidate;
                this.outputChestPos = destination.immutable();
                this.travelTicks = 0;
                this.setChanged();
                return;
            }
        }
    }

    /**
     * The chests can change during the 16 travel ticks, so the slot, item, components and count
     * are checked again. Fit is also checked again before removal, and any failure just cancels.
     * The items are only removed once the output is known to take them all.
     */
    private void finishTransfer(ServerLevel level, ChestBlockEntity input, ChestBlockEntity output) {
        ItemStack current = this.sourceSlot >= 0 && this.sourceSlot < input.getContainerSize()
            ? input.getItem(this.sourceSlot)
            : ItemStack.EMPTY;

        if (current.isEmpty() || !ItemStack.isSameItemSameComponents(current, this.previewStack) || current.getCount() < this.transferAmount) {
            this.cancelAnimation();
            return;
        }

        ItemStack candidate = current.copy();
        candidate.setCount(this.transferAmount);
        if (!canFit(output, candidate)) {
            this.cancelAnimation();
            return;
        }

        ItemStack extracted = input.removeItem(this.sourceSlot, this.transferAmount);
        ItemStack remainder = insertIntoContainer(output, extracted);
        // insertIntoContainer shrinks the stack it is given in place and returns the leftover.
        if (!remainder.isEmpty()) {
            // Whatever the output could not take goes back to the input, or is dropped as a last resort
            remainder = insertIntoContainer(input, remainder);
            if (!remainder.isEmpty()) {
                // popResource drops the leftover at the input chest, or at this block if no input
                // position is set.
                Block.popResource(level, this.inputChestPos != null ? this.inputChestPos : this.worldPosition, remainder);
            }
        }

        input.setChanged();
        output.setChanged();
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK,
            this.outputChestPos.getX() + 0.5,
            this.outputChestPos.getY() + 1.0,
            this.outputChestPos.getZ() + 0.5,
            7, 0.22, 0.16, 0.22, 0.025);
        this.cancelAnimation();
        this.setChanged();
    }

    /**
     * Checks neighbours in a fixed order: behind the block first, then counter-clockwise,
     * clockwise, front, below and above. The first chest found wins. A state without FACING is
     * treated as facing north.
     */
    private BlockPos findTouchingInputChest(ServerLevel level, BlockState state) {
        Direction facing = state.hasProperty(CryonQuikBlock.FACING)
            ? state.getValue(CryonQuikBlock.FACING)
            : Direction.NORTH;

        Direction[] order = {
            facing.getOpposite(),
            facing.getCounterClockWise(),
            facing.getClockWise(),
            facing,
            Direction.DOWN,
            Direction.UP
        };

        for (Direction direction : order) {
            BlockPos candidate = this.worldPosition.relative(direction);
            if (this.getChest(level, candidate) != null) {
                return candidate;
            }
        }

        return null;
    }

    /**
     * In the fallback, strict < keeps the first chest found when two are the same distance away.
     * For example, offset (3, 1, -2) gives a distance of 9 + 1 + 4 = 14. A matching chest at 14
     * still beats an empty one at 1.
     */
    private BlockPos findBestOutputChest(ServerLevel level, ItemStack stack) {
        // Once any chest is marked with an item frame, only framed chests are used as destinations
        FilterSearchResult filtered = this.findFilteredDestination(level, stack);
        if (filtered.hasAnyFilteredChest()) {
            return filtered.matchingChest();
        }

        BlockPos bestMatching = null;
        int bestMatchingDistance = Integer.MAX_VALUE;
        BlockPos bestAvailable = null;
        int bestAvailableDistance = Integer.MAX_VALUE;

        for (int dy = -AUTO_RANGE_VERTICAL; dy <= AUTO_RANGE_VERTICAL; dy++) {
            for (int dx = -AUTO_RANGE_HORIZONTAL; dx <= AUTO_RANGE_HORIZONTAL; dx++) {
                for (int dz = -AUTO_RANGE_HORIZONTAL; dz <= AUTO_RANGE_HORIZONTAL; dz++) {
                    BlockPos candidatePos = this.worldPosition.offset(dx, dy, dz);
                    // Excluding the input keeps items from being sent back into the chest they
                    // came from.
                    if (candidatePos.equals(this.inputChestPos) || candidatePos.equals(this.worldPosition)) {
                        continue;
                    }

                    ChestBlockEntity chest = this.getChest(level, candidatePos);
                    if (chest == null || !canFit(chest, stack)) {
                        continue;
                    }

                    int distance = distanceSquared(this.worldPosition, candidatePos);
                    if (containsSameItem(chest, stack)) {
                        if (distance < bestMatchingDistance) {
                            bestMatchingDistance = distance;
                            bestMatching = candidatePos.immutable();
                        }
                    } else if (distance < bestAvailableDistance) {
                        bestAvailableDistance = distance;
                        bestAvailable = candidatePos.immutable();
                    }
                }
            }
        }

        return bestMatching != null ? bestMatching : bestAvailable;
    }

    /**
     * A framed chest sets foundAnyFilteredChest even when it shows another item or is full. An
     * item with no matching frame therefore gets a null destination and stays in the input.
     * Matching compares only the item type, so components on the framed item are ignored.
     */
    private FilterSearchResult findFilteredDestination(ServerLevel level, ItemStack incoming) {
        // The box is widened by 2 so frames hanging just outside the range are still seen;
        // isInsideSearchRange then applies the exact bound to the chest.
        AABB searchBox = new AABB(this.worldPosition).inflate(FILTER_RANGE_HORIZONTAL + 2, FILTER_RANGE_VERTICAL + 2, FILTER_RANGE_HORIZONTAL + 2);
        boolean foundAnyFilteredChest = false;
        BlockPos bestMatch = null;
        int bestDistance = Integer.MAX_VALUE;

        for (ItemFrame frame : level.getEntitiesOfClass(ItemFrame.class, searchBox)) {
            ItemStack displayed = frame.getItem();
            if (displayed.isEmpty()) {
                continue;
            }

            BlockPos chestPos = this.resolveAttachedChest(level, frame);
            if (chestPos == null || chestPos.equals(this.inputChestPos) || !this.isInsideSearchRange(chestPos)) {
                continue;
            }

            ChestBlockEntity chest = this.getChest(level, chestPos);
            if (chest == null) {
                continue;
            }

            foundAnyFilteredChest = true;
            if (displayed.getItem() != incoming.getItem() || !canFit(chest, incoming)) {
                continue;
            }

            int distance = distanceSquared(this.worldPosition, chestPos);
            if (distance < bestDistance) {
                bestDistance = distance;
                bestMatch = chestPos.immutable();
            }
        }

        return new FilterSearchResult(foundAnyFilteredChest, bestMatch);
    }

    /**
     * First tries the frame's getPos position, its block position, and one step either way along
     * its facing. It then tries all six neighbours of its block position. The first chest found is
     * returned.
     */
    private BlockPos resolveAttachedChest(ServerLevel level, ItemFrame frame) {
        BlockPos attached = frame.getPos();
        BlockPos entityPos = frame.blockPosition();
        Direction direction = frame.getDirection();

        BlockPos[] candidates = {
            attached,
            entityPos,
            attached.relative(direction),
            attached.relative(direction.getOpposite()),
            entityPos.relative(direction),
            entityPos.relative(direction.getOpposite())
        };

        for (BlockPos candidate : candidates) {
            if (this.getChest(level, candidate) != null) {
                return candidate.immutable();
            }
        }

        for (Direction side : Direction.values()) {
            BlockPos candidate = entityPos.relative(side);
            if (this.getChest(level, candidate) != null) {
                return candidate.immutable();
            }
        }

        return null;
    }

    private boolean isInsideSearchRange(BlockPos pos) {
        return Math.abs(pos.getX() - this.worldPosition.getX()) <= FILTER_RANGE_HORIZONTAL
            && Math.abs(pos.getY() - this.worldPosition.getY()) <= FILTER_RANGE_VERTICAL
            && Math.abs(pos.getZ() - this.worldPosition.getZ()) <= FILTER_RANGE_HORIZONTAL;
    }

    /**
     * Positions in unloaded chunks count as no chest. Each half of a double chest is its own
     * ChestBlockEntity and is handled on its own.
     */
    private ChestBlockEntity getChest(ServerLevel level, BlockPos pos) {
        if (pos == null || !level.hasChunkAt(pos)) {
            return null;
        }
        return level.getBlockEntity(pos) instanceof ChestBlockEntity chest ? chest : null;
    }

    /**
     * The clamp keeps the easing in 0..1. At progress 0.5, smooth is 0.5 and the arc adds sin(pi /
     * 2) * 0.65 = 0.65 above the midpoint. At progress 0.25, smooth is 0.0625 * 2.5 = 0.15625.
     */
    private void spawnTravelParticle(ServerLevel level, float rawProgress) {
        if (this.previewStack.isEmpty() || this.inputChestPos == null || this.outputChestPos == null) {
            return;
        }

        // Smoothstep easing along the path, with a sine arc for height
        float progress = Math.max(0.0F, Math.min(1.0F, rawProgress));
        float smooth = progress * progress * (3.0F - 2.0F * progress);

        // The sign of (this block - input chest) on each axis pushes the start 0.58 toward this
        // block. For example, with this block at x=10 and the input at x=9, the start is 9.5 +
        // 0.58 = 10.08.
        int frontStepX = Integer.compare(this.worldPosition.getX(), this.inputChestPos.getX());
        int frontStepZ = Integer.compare(this.worldPosition.getZ(), this.inputChestPos.getZ());

        double startX = this.inputChestPos.getX() + 0.5 + frontStepX * 0.58;
        double startY = this.inputChestPos.getY() + 1.05;
        double startZ = this.inputChestPos.getZ() + 0.5 + frontStepZ * 0.58;
        double endX = this.outputChestPos.getX() + 0.5;
        double endY = this.outputChestPos.getY() + 1.05;
        double endZ = this.outputChestPos.getZ() + 0.5;

        double x = startX + (endX - startX) * smooth;
        double y = startY + (endY - startY) * smooth + Math.sin(Math.PI * progress) * 0.65;
        double z = startZ + (endZ - startZ) * smooth;

        ItemParticleOption itemParticle = new ItemParticleOption(ParticleTypes.ITEM, this.previewStack.getItem());
        level.sendParticles(itemParticle, x, y, z, 2, 0.025, 0.025, 0.025, 0.0);
    }

    /**
     * Matches item and components, so a chest holding the same item with different components does
     * not count as matching.
     */
    private static boolean containsSameItem(Container container, ItemStack incoming) {
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            ItemStack existing = container.getItem(slot);
            if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, incoming)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dry run on a copy; the container is not touched. Partial matching stacks are topped up
     * first, then empty slots take up to the item's max stack size. Example: 16 items against a
     * 60/64 slot puts 4 there and 12 in an empty slot, so the result is true.
     */
    private static boolean canFit(Container container, ItemStack incoming) {
        ItemStack simulated = incoming.copy();
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            ItemStack existing = container.getItem(slot);
            if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, simulated) && existing.getCount() < existing.getMaxStackSize()) {
                int accepted = Math.min(simulated.getCount(), existing.getMaxStackSize() - existing.getCount());
                simulated.shrink(accepted);
                if (simulated.isEmpty()) {
                    return true;
                }
            }
        }
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            if (container.getItem(slot).isEmpty()) {
                int accepted = Math.min(simulated.getCount(), simulated.getMaxStackSize());
                simulated.shrink(accepted);
                if (simulated.isEmpty()) {
                    return true;
                }
            }
        }
        return simulated.isEmpty();
    }

    /**
     * Same two passes as canFit, but it writes to the container: matching stacks grow in place and
     * copies go into empty slots. The caller must call setChanged on the container. Returns EMPTY,
     * or the same given stack shrunk to what did not fit.
     */
    private static ItemStack insertIntoContainer(Container container, ItemStack stack) {
        if (stack.isEmpty()) {
            return ItemStack.EMPTY;
        }

        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            ItemStack existing = container.getItem(slot);
            if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, stack) && existing.getCount() < existing.getMaxStackSize()) {
                int accepted = Math.min(stack.getCount(), existing.getMaxStackSize() - existing.getCount());
                existing.grow(accepted);
                stack.shrink(accepted);
                if (stack.isEmpty()) {
                    return ItemStack.EMPTY;
                }
            }
        }

        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            if (container.getItem(slot).isEmpty()) {
                int accepted = Math.min(stack.getCount(), stack.getMaxStackSize());
                ItemStack placed = stack.copy();
                placed.setCount(accepted);
                container.setItem(slot, placed);
                stack.shrink(accepted);
                if (stack.isEmpty()) {
                    return ItemStack.EMPTY;
                }
            }
        }

        return stack;
    }

    /**
     * Squared integer distance is enough for ordering, and it avoids a square root.
     */
    private static int distanceSquared(BlockPos first, BlockPos second) {
        int dx = first.getX() - second.getX();
        int dy = first.getY() - second.getY();
        int dz = first.getZ() - second.getZ();
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Returns to idle without touching active or scanTicks.
     */
    private void cancelAnimation() {
        this.sourceSlot = -1;
        this.transferAmount = 0;
        this.travelTicks = 0;
        this.previewStack = ItemStack.EMPTY;
        this.outputChestPos = null;
    }

    /**
     * matchingChest is null when framed chests exist but none matches and has room; callers read
     * that as "no destination".
     */
    private record FilterSearchResult(boolean hasAnyFilteredChest, BlockPos matchingChest) {
    }

    /**
     * Only the switch and the input position are saved; a transfer in flight is not.
     */
    @Override
    protected void saveAdditional(ValueOutput output) {
        output.putBoolean("active", this.active);
        output.putBoolean("has_input_chest", this.inputChestPos != null);
        if (this.inputChestPos != null) {
            output.putInt("input_chest_x", this.inputChestPos.getX());
            output.putInt("input_chest_y", this.inputChestPos.getY());
            output.putInt("input_chest_z", this.inputChestPos.getZ());
        }
        super.saveAdditional(output);
    }

    /**
     * Dropping an in-flight transfer on load loses nothing, because items leave the input only in
     * finishTransfer. Missing coordinates default to 0.
     */
    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        this.active = input.getBooleanOr("active", false);
        this.scanTicks = 0;
        this.cancelAnimation();
        if (input.getBooleanOr("has_input_chest", false)) {
            this.inputChestPos = new BlockPos(
                input.getIntOr("input_chest_x", 0),
                input.getIntOr("input_chest_y", 0),
                input.getIntOr("input_chest_z", 0)
            );
        } else {
            this.inputChestPos = null;
        }
    }
}
