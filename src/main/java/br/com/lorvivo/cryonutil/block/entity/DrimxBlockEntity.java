/*
 * Runs a machine that mines a box of blocks in front of itself, one block per work step, and puts
 * each block's drops into an adjacent chest. After each finished slice it moves itself one block
 * forward, and it repeats this for the configured length. The three container slots hold config
 * items whose stack counts set length, height and width. activate() copies those sizes into the
 * area fields. tick() counts stepTicks and calls performWorkStep() at each interval, while the
 * crack overlay follows the current target. Moving replaces the block, so all runtime fields are
 * carried through the RuntimeState record into the new block entity, and any failed check calls
 * stop().
 */
package br.com.lorvivo.cryonutil.block.entity;

import br.com.lorvivo.cryonutil.block.DrimxBlock;
import br.com.lorvivo.cryonutil.block.DrimxMode;
import br.com.lorvivo.cryonutil.menu.DrimxMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class DrimxBlockEntity extends BaseContainerBlockEntity {
    /**
     * Both modes use 6 ticks, so a block is taken every 6 ticks, and the crack stage reaches its
     * maximum just as the step fires.
     */
    private static final int FLOOR_STEP_INTERVAL_TICKS = 6;
    private static final int WALL_STEP_INTERVAL_TICKS = 6;
    private static final int CONFIG_SLOT_COUNT = 3;
    /**
     * Upper bound for each dimension, so a stack count is clamped into 1..64.
     */
    private static final int MAX_AREA_SIZE = 64;
    /**
     * Used only as the tool argument when computing drops, so loot is rolled as if this pickaxe
     * mined the block.
     */
    private static final ItemStack VIRTUAL_TOOL = new ItemStack(Items.NETHERITE_PICKAXE);

    /**
     * Slot 0 sets length, slot 1 height and slot 2 width; these are also the container contents
     * shown in the menu.
     */
    private NonNullList<ItemStack> configItems = NonNullList.withSize(CONFIG_SLOT_COUNT, ItemStack.EMPTY);
    private DrimxMode mode = DrimxMode.WALL;
    private boolean active;
    /**
     * Chest found at activation; it is rechecked on every step and the machine stops if it is no
     * longer a chest.
     */
    private BlockPos linkedChestPos;
    private int stepTicks;
    private BlockPos visualBreakPos;
    /**
     * -1 means no stage has been sent, so the next computed stage is always sent.
     */
    private int lastBreakStage = -1;
    /**
     * Copied from the slots at activation, so editing the slots while running does not change the
     * current job.
     */
    private int areaLength = 1;
    private int areaHeight = 1;
    private int areaWidth = 1;
    /**
     * Number of finished slices; when it reaches areaLength the last move leaves the machine
     * inactive.
     */
    private int completedLengthSteps;
    /**
     * Position within the current slice, 0..width*height-1, width first: with width 3, index 4
     * gives column 1, row 1.
     */
    private int sliceIndex;

    public DrimxBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.DRIMX, pos, state);
    }

    public boolean isActive() {
        return this.active;
    }

    public int configuredLength() {
        return this.dimensionFromSlot(0);
    }

    public int configuredHeight() {
        return this.dimensionFromSlot(1);
    }

    public int configuredWidth() {
        return this.dimensionFromSlot(2);
    }

    /**
     * An empty slot counts as 1; otherwise the stack count is clamped, so 10 items in slot 2 give
     * a width of 10.
     */
    private int dimensionFromSlot(int slot) {
        ItemStack stack = this.configItems.get(slot);
        return stack.isEmpty() ? 1 : clampArea(stack.getCount());
    }

    private static int clampArea(int value) {
        return Math.max(1, Math.min(MAX_AREA_SIZE, value));
    }

    /**
     * Works only on the server and needs a chest on one of the six sides; otherwise it returns
     * false, with a message when no chest is found. Progress counters are reset, so a new
     * activation restarts the job at the machine's current position.
     */
    public boolean activate(DrimxMode selectedMode, ServerPlayer player) {
        if (this.level instanceof ServerLevel serverLevel) {
            BlockPos chest = this.findAdjacentChest(serverLevel);
            if (chest == null) {
                player.sendOverlayMessage(Component.translatable("message.cryonutil.chest_required"));
                return false;
            }

            // Clears any overlay left from an earlier run before the target can change.
            this.clearBreakingVisual();
            this.mode = selectedMode;
            this.linkedChestPos = chest.immutable();
            this.areaLength = this.configuredLength();
            this.areaHeight = this.configuredHeight();
            this.areaWidth = this.configuredWidth();
            this.completedLengthSteps = 0;
            this.sliceIndex = 0;
            this.active = true;
            this.stepTicks = 0;
            this.updateActiveBlockState(true);
            this.setChanged();

            Component modeName = Component.translatable(selectedMode == DrimxMode.FLOOR ? "screen.cryonutil.mode_floor" : "screen.cryonutil.mode_wall");
            player.sendOverlayMessage(Component.translatable("message.cryonutil.activated_area", modeName, this.areaLength, this.areaHeight, this.areaWidth));
            return true;
        }
        return false;
    }

    /**
     * Only the active flag and timing are reset; mode, chest and progress stay but are overwritten
     * by the next activate().
     */
    public void stop() {
        this.clearBreakingVisual();
        this.active = false;
        this.stepTicks = 0;
        this.updateActiveBlockState(false);
        this.setChanged();
    }

    private void updateActiveBlockState(boolean activeState) {
        if (this.level == null) {
            return;
        }

        BlockState state = this.level.getBlockState(this.worldPosition);
        // Skips the update if the block was removed or replaced by one without the ACTIVE
        // property.
        if (state.is(Blocks.AIR) || !state.hasProperty(DrimxBlock.ACTIVE)) {
            return;
        }

        // Sets the block only when the value differs, so repeated calls cause no extra block
        // updates.
        if (state.getValue(DrimxBlock.ACTIVE) != activeState) {
            this.level.setBlock(this.worldPosition, state.setValue(DrimxBlock.ACTIVE, activeState), Block.UPDATE_ALL);
        }
    }

    /**
     * Called every tick: the overlay is refreshed on each tick so the cracks grow, and the real
     * work runs only when stepTicks reaches the interval, after which the counter starts again at
     * 0.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, DrimxBlockEntity drimx) {
        if (level.isClientSide() || !drimx.active || !(level instanceof ServerLevel serverLevel)) {
            return;
        }

        drimx.stepTicks++;
        drimx.updateBreakingVisual(serverLevel, state);

        if (drimx.stepTicks < drimx.stepIntervalTicks()) {
            return;
        }

        drimx.stepTicks = 0;
        drimx.performWorkStep(serverLevel, state);
    }

    private int stepIntervalTicks() {
        return this.mode == DrimxMode.FLOOR ? FLOOR_STEP_INTERVAL_TICKS : WALL_STEP_INTERVAL_TICKS;
    }

    private int sliceSize() {
        return this.areaWidth * this.areaHeight;
    }

    /**
     * Columns extend to the left of the facing direction and rows go up from the front block in
     * WALL mode, or down starting one below it in FLOOR mode. Facing north with width 3 and
     * sliceIndex 4 gives one block west of front, then one up (wall) or two down (floor).
     */
    private BlockPos currentBreakPos(BlockState currentState) {
        Direction facing = currentState.getValue(DrimxBlock.FACING);
        Direction left = facing.getCounterClockWise();
        int widthIndex = this.sliceIndex % this.areaWidth;
        int heightIndex = this.sliceIndex / this.areaWidth;
        BlockPos front = this.worldPosition.relative(facing).relative(left, widthIndex);
        if (this.mode == DrimxMode.FLOOR) {
            return front.below(heightIndex + 1);
        }
        return front.above(heightIndex);
    }

    /**
     * Uses the same rejection tests as performWorkStep (air, block entity, negative hardness), but
     * here it only removes the overlay and leaves the machine running.
     */
    private void updateBreakingVisual(ServerLevel level, BlockState currentState) {
        BlockPos breakPos = this.currentBreakPos(currentState);
        BlockState breakState = level.getBlockState(breakPos);
        if (breakState.isAir() || level.getBlockEntity(breakPos) != null || breakState.getDestroySpeed(level, breakPos) < 0.0f) {
            this.clearBreakingVisual();
            return;
        }

        if (this.visualBreakPos == null || !this.visualBreakPos.equals(breakPos)) {
            this.clearBreakingVisual();
            this.visualBreakPos = breakPos.immutable();
        }

        // Progress from 0 to 9 over the interval: stepTicks 3 of 6 gives 30/6 = 5; the cap keeps
        // stepTicks 6 at stage 9.
        int stage = Math.min(9, (this.stepTicks * 10) / this.stepIntervalTicks());
        // Sends only when the stage changes, not on every tick.
        if (stage != this.lastBreakStage) {
            level.destroyBlockProgress(this.breakerId(), breakPos, stage);
            this.lastBreakStage = stage;
        }
    }

    // Per-machine id for the block-breaking overlay, derived from this block's position.
    private int breakerId() {
        return 0x43D10000 ^ this.worldPosition.hashCode();
    }

    /**
     * Stage -1 removes the overlay for this breaker id; the local fields are reset even when no
     * server level is present.
     */
    private void clearBreakingVisual() {
        if (this.level instanceof ServerLevel serverLevel && this.visualBreakPos != null) {
            serverLevel.destroyBlockProgress(this.breakerId(), this.visualBreakPos, -1);
        }
        this.visualBreakPos = null;
        this.lastBreakStage = -1;
    }

    /**
     * Checks that the chest is loaded and still a chest, that the target is loaded, and that the
     * target has no block entity and can be broken. Drops are computed first and their fit is
     * tested on a copy, so a full chest stops the machine with the block still in place. An air
     * target just advances the index.
     */
    private void performWorkStep(ServerLevel level, BlockState currentState) {
        if (this.linkedChestPos == null || !level.hasChunkAt(this.linkedChestPos)) {
            this.stop();
            return;
        }

        BlockEntity chestEntity = level.getBlockEntity(this.linkedChestPos);
        if (!(chestEntity instanceof ChestBlockEntity chest)) {
            this.stop();
            return;
        }

        BlockPos breakPos = this.currentBreakPos(currentState);
        if (!level.hasChunkAt(breakPos)) {
            this.stop();
            return;
        }

        BlockState breakState = level.getBlockState(breakPos);
        if (!breakState.isAir()) {
            BlockEntity targetEntity = level.getBlockEntity(breakPos);
            if (targetEntity != null || breakState.getDestroySpeed(level, breakPos) < 0.0f) {
                this.stop();
                return;
            }

            List<ItemStack> drops = Block.getDrops(breakState, level, breakPos, null, null, VIRTUAL_TOOL);
            if (!canFitAll(chest, drops)) {
                this.stop();
                return;
            }

            this.clearBreakingVisual();
            // Plays the standard break effect for the removed state, since removeBlock itself
            // shows none.
            level.levelEvent(LevelEvent.PARTICLES_DESTROY_BLOCK, breakPos, Block.getId(breakState));
            level.removeBlock(breakPos, false);
            for (ItemStack drop : drops) {
                insertCompletely(chest, drop.copy());
            }
            // insertCompletely grows chest stacks in place, so the chest is marked changed once
            // after all drops.
            chest.setChanged();
        } else {
            this.clearBreakingVisual();
        }

        this.sliceIndex++;
        // The slice is not finished, so only the progress is saved and the machine stays where it
        // is.
        if (this.sliceIndex < this.sliceSize()) {
            this.setChanged();
            return;
        }

        this.sliceIndex = 0;
        this.completedLengthSteps++;
        // Decided before the move, which still happens on the last slice but with the machine set
        // inactive.
        boolean finished = this.completedLengthSteps >= this.areaLength;
        Direction facing = currentState.getValue(DrimxBlock.FACING);
        BlockPos targetPos = this.worldPosition.relative(facing);
        // The cell in front must be air. In WALL mode row 0 was just mined; in FLOOR mode the
        // front block is never mined, so it must already be empty.
        if (!level.hasChunkAt(targetPos) || !level.getBlockState(targetPos).isAir()) {
            this.stop();
            return;
        }

        this.moveTo(level, targetPos, currentState, !finished);
    }

    /**
     * The old block is removed and a fresh block placed at the target, so the new block entity
     * gets the saved fields. If placing fails, the machine is rebuilt at its old spot, inactive,
     * with the same saved progress.
     */
    private void moveTo(ServerLevel level, BlockPos targetPos, BlockState currentState, boolean continueActive) {
        RuntimeState saved = this.createRuntimeState().withActive(continueActive);
        BlockPos oldPos = this.worldPosition;
        BlockState targetState = currentState.setValue(DrimxBlock.ACTIVE, continueActive);
        this.clearBreakingVisual();
        level.removeBlock(oldPos, false);
        if (!level.setBlock(targetPos, targetState, Block.UPDATE_ALL)) {
            level.setBlock(oldPos, currentState.setValue(DrimxBlock.ACTIVE, false), Block.UPDATE_ALL);
            if (level.getBlockEntity(oldPos) instanceof DrimxBlockEntity restored) {
                restored.applyRuntimeState(saved.withActive(false));
                restored.setChanged();
            }
            return;
        }

        if (level.getBlockEntity(targetPos) instanceof DrimxBlockEntity moved) {
            moved.applyRuntimeState(saved);
            moved.setChanged();
        }
    }

    /**
     * Config stacks are copied so the snapshot holds no stacks owned by the entity that is about
     * to be removed.
     */
    private RuntimeState createRuntimeState() {
        List<ItemStack> copiedConfig = new ArrayList<>(CONFIG_SLOT_COUNT);
        for (ItemStack stack : this.configItems) {
            copiedConfig.add(stack.copy());
        }
        return new RuntimeState(
                this.mode,
                this.active,
                this.linkedChestPos,
                this.stepTicks,
                this.areaLength,
                this.areaHeight,
                this.areaWidth,
                this.completedLengthSteps,
                this.sliceIndex,
                copiedConfig
        );
    }

    private void applyRuntimeState(RuntimeState state) {
        this.mode = state.mode();
        this.active = state.active();
        // The position is stored immutable, so the saved value cannot change later.
        this.linkedChestPos = state.chestPos() == null ? null : state.chestPos().immutable();
        this.stepTicks = state.stepTicks();
        this.areaLength = state.areaLength();
        this.areaHeight = state.areaHeight();
        this.areaWidth = state.areaWidth();
        this.completedLengthSteps = state.completedLengthSteps();
        this.sliceIndex = state.sliceIndex();
        this.configItems = NonNullList.withSize(CONFIG_SLOT_COUNT, ItemStack.EMPTY);
        // Min guards against a list shorter than three; missing slots stay empty.
        for (int slot = 0; slot < Math.min(CONFIG_SLOT_COUNT, state.configItems().size()); slot++) {
            this.configItems.set(slot, state.configItems().get(slot).copy());
        }
        // Overlay state belonged to the old position and is never carried over.
        this.visualBreakPos = null;
        this.lastBreakStage = -1;
    }

    /**
     * Checks the six sides in Direction.values() order and returns the first chest found. Only
     * that block entity's own slots are used later.
     */
    private BlockPos findAdjacentChest(ServerLevel level) {
        for (Direction direction : Direction.values()) {
            BlockPos candidate = this.worldPosition.relative(direction);
            if (level.getBlockEntity(candidate) instanceof ChestBlockEntity) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Works on copies of every slot so the real chest is untouched. Drops are inserted one after
     * another, because earlier drops use up space that later ones would need.
     */
    private static boolean canFitAll(Container container, List<ItemStack> incoming) {
        List<ItemStack> simulated = new ArrayList<>(container.getContainerSize());
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            simulated.add(container.getItem(slot).copy());
        }

        for (ItemStack stack : incoming) {
            ItemStack remainder = insertIntoList(simulated, stack.copy());
            if (!remainder.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same two passes as insertCompletely, so the simulation predicts the real insert: first it
     * tops up matching stacks that are not full, then it fills empty slots. It changes the list
     * entries and returns what did not fit.
     */
    private static ItemStack insertIntoList(List<ItemStack> slots, ItemStack stack) {
        if (stack.isEmpty()) {
            return ItemStack.EMPTY;
        }

        for (ItemStack existing : slots) {
            if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, stack) && existing.getCount() < existing.getMaxStackSize()) {
                int accepted = Math.min(stack.getCount(), existing.getMaxStackSize() - existing.getCount());
                existing.grow(accepted);
                stack.shrink(accepted);
                if (stack.isEmpty()) {
                    return ItemStack.EMPTY;
                }
            }
        }

        for (int slot = 0; slot < slots.size(); slot++) {
            if (slots.get(slot).isEmpty()) {
                // Capped at the item's max stack size: 70 items with a max of 64 put 64 here and
                // carry 6 to the next empty slot.
                int accepted = Math.min(stack.getCount(), stack.getMaxStackSize());
                ItemStack placed = stack.copy();
                placed.setCount(accepted);
                slots.set(slot, placed);
                stack.shrink(accepted);
                if (stack.isEmpty()) {
                    return ItemStack.EMPTY;
                }
            }
        }
        return stack;
    }

    /**
     * Same algorithm on the real container; it reports no remainder, so callers check canFitAll
     * first.
     */
    private static void insertCompletely(Container container, ItemStack stack) {
        if (stack.isEmpty()) {
            return;
        }

        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            ItemStack existing = container.getItem(slot);
            if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, stack) && existing.getCount() < existing.getMaxStackSize()) {
                int accepted = Math.min(stack.getCount(), existing.getMaxStackSize() - existing.getCount());
                // Grows the stack returned by getItem directly rather than setting the slot again.
                existing.grow(accepted);
                stack.shrink(accepted);
                if (stack.isEmpty()) {
                    return;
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
                    return;
                }
            }
        }
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("block.cryonutil.drimx");
    }

    @Override
    protected AbstractContainerMenu createMenu(int containerId, Inventory inventory) {
        return new DrimxMenu(containerId, inventory, this);
    }

    @Override
    public int getContainerSize() {
        return CONFIG_SLOT_COUNT;
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return this.configItems;
    }

    @Override
    protected void setItems(NonNullList<ItemStack> items) {
        this.configItems = items;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        ContainerHelper.saveAllItems(output, this.configItems);
        output.putInt("mode", this.mode.networkId());
        output.putBoolean("active", this.active);
        output.putInt("step_ticks", this.stepTicks);
        output.putInt("area_length", this.areaLength);
        output.putInt("area_height", this.areaHeight);
        output.putInt("area_width", this.areaWidth);
        output.putInt("completed_length_steps", this.completedLengthSteps);
        output.putInt("slice_index", this.sliceIndex);
        output.putBoolean("has_linked_chest", this.linkedChestPos != null);
        if (this.linkedChestPos != null) {
            output.putInt("linked_chest_x", this.linkedChestPos.getX());
            output.putInt("linked_chest_y", this.linkedChestPos.getY());
            output.putInt("linked_chest_z", this.linkedChestPos.getZ());
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        this.configItems = NonNullList.withSize(CONFIG_SLOT_COUNT, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(input, this.configItems);
        this.mode = DrimxMode.fromNetworkId(input.getIntOr("mode", DrimxMode.WALL.networkId()));
        this.active = input.getBooleanOr("active", false);
        this.stepTicks = input.getIntOr("step_ticks", 0);
        this.areaLength = clampArea(input.getIntOr("area_length", 1));
        this.areaHeight = clampArea(input.getIntOr("area_height", 1));
        this.areaWidth = clampArea(input.getIntOr("area_width", 1));
        this.completedLengthSteps = Math.max(0, input.getIntOr("completed_length_steps", 0));
        this.sliceIndex = Math.max(0, input.getIntOr("slice_index", 0));
        if (input.getBooleanOr("has_linked_chest", false)) {
            this.linkedChestPos = new BlockPos(
                    input.getIntOr("linked_chest_x", 0),
                    input.getIntOr("linked_chest_y", 0),
                    input.getIntOr("linked_chest_z", 0)
            );
        } else {
            this.linkedChestPos = null;
        }
        this.visualBreakPos = null;
        this.lastBreakStage = -1;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registryLookup) {
        return this.saveWithoutMetadata(registryLookup);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void setChanged() {
        super.setChanged();
        if (this.level == null) {
            return;
        }

        BlockState state = this.getBlockState();
        this.level.sendBlockUpdated(this.worldPosition, state, state, Block.UPDATE_ALL);
    }

    /**
     * Snapshot of the runtime fields that moveTo carries across the block replacement.
     */
    private record RuntimeState(
            DrimxMode mode,
            boolean active,
            BlockPos chestPos,
            int stepTicks,
            int areaLength,
            int areaHeight,
            int areaWidth,
            int completedLengthSteps,
            int sliceIndex,
            List<ItemStack> configItems
    ) {
        /**
         * Copy with only active changed; the configItems list is shared, not copied.
         */
        private RuntimeState withActive(boolean newActive) {
            return new RuntimeState(
                    this.mode,
                    newActive,
                    this.chestPos,
                    this.stepTicks,
                    this.areaLength,
                    this.areaHeight,
                    this.areaWidth,
                    this.completedLengthSteps,
                    this.sliceIndex,
                    this.configItems
            );
        }
    }
}
