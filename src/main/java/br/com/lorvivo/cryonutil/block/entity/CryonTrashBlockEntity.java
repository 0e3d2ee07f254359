/*
 * Runs a server-side machine that, while active, deletes items from the chest behind it when their
 * item type is shown in a nearby item frame. activate requires the chest and at least one filter
 * frame. Every 20 ticks tick re-resolves the chest and the filters, deletes up to 64 matching
 * items, and stops the machine if either the chest or the filters are gone. Filters are gathered
 * again each cycle from frames attached to this block or to the chest, so adding or removing a
 * frame takes effect without reactivation. Only the active flag and the chest position persist.
 */
package br.com.lorvivo.cryonutil.block.entity;

import br.com.lorvivo.cryonutil.block.CryonTrashBlock;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.item.Item;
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

public final class CryonTrashBlockEntity extends BlockEntity {
    private static final int PROCESS_INTERVAL_TICKS = 20;
    /**
     * Budget counted across all slots of one cycle, not per slot.
     */
    private static final int MAX_DELETE_PER_CYCLE = 64;

    private boolean active;
    private int processTicks;
    private BlockPos inputChestPos;

    public CryonTrashBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.CRYON_TRASH, pos, blockState);
    }

    public boolean isActive() {
        return active;
    }

    /**
     * The chest is taken from the block behind the facing. inputChestPos is set before findFilters
     * so that frames on the chest count as filters. If none is found, the position stays set but
     * the machine stays inactive.
     */
    public boolean activate(ServerPlayer player) {
        if (this.level instanceof ServerLevel serverLevel) {
            BlockState state = serverLevel.getBlockState(this.worldPosition);
            Direction facing = state.getValue(CryonTrashBlock.FACING);
            BlockPos input = this.worldPosition.relative(facing.getOpposite());

            if (!(serverLevel.getBlockEntity(input) instanceof ChestBlockEntity)) {
                player.sendOverlayMessage(Component.translatable("message.cryonutil.trash_chest_required"));
                return false;
            }
            this.inputChestPos = input.immutable();
            if (this.findFilters(serverLevel).isEmpty()) {
                player.sendOverlayMessage(Component.translatable("message.cryonutil.trash_filter_required"));
                return false;
            }
            this.active = true;
            this.processTicks = 0;
            this.updateActiveBlockState(true);
            this.setChanged();
            return true;
        }
        return false;
    }

    public void stop() {
        this.active = false;
        this.processTicks = 0;
        this.updateActiveBlockState(false);
        this.setChanged();
    }

    /**
     * Writes ACTIVE only when its value differs, using UPDATE_ALL. It is skipped when there is no
     * level, the block is air, or the block lacks the property.
     */
    private void updateActiveBlockState(boolean activeState) {
        if (this.level == null) {
            return;
        }
        BlockState state = this.level.getBlockState(this.worldPosition);
        if (state.is(Blocks.AIR) || !state.hasProperty(CryonTrashBlock.ACTIVE)) {
            return;
        }
        if (state.getValue(CryonTrashBlock.ACTIVE) != activeState) {
            this.level.setBlock(this.worldPosition, state.setValue(CryonTrashBlock.ACTIVE, activeState), Block.UPDATE_ALL);
        }
    }

    /**
     * After each 20-tick interval, both the chest and a non-empty filter set must still exist, or
     * the machine stops itself.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, CryonTrashBlockEntity trash) {
        if (level.isClientSide() || !trash.active || !(level instanceof ServerLevel serverLevel)) {
            return;
        }
        trash.processTicks++;
        if (trash.processTicks < PROCESS_INTERVAL_TICKS) {
            return;
        }
        trash.processTicks = 0;

        ChestBlockEntity input = trash.getChest(serverLevel, trash.inputChestPos);
        if (input == null) {
            trash.stop();
            return;
        }

        Set<Item> filters = trash.findFilters(serverLevel);
        if (filters.isEmpty()) {
            trash.stop();
            return;
        }

        // The counters use the count actually removed. Example: two matching slots of 40 each lose
        // 40 and then 24, leaving 16 in the second slot and ending the loop with remaining at 0.
        int remaining = MAX_DELETE_PER_CYCLE;
        int deleted = 0;
        for (int slot = 0; slot < input.getContainerSize() && remaining > 0; slot++) {
            ItemStack stack = input.getItem(slot);
            if (stack.isEmpty() || !filters.contains(stack.getItem())) {
                continue;
            }
            int amount = Math.min(remaining, stack.getCount());
            ItemStack removed = input.removeItem(slot, amount);
            deleted += removed.getCount();
            remaining -= removed.getCount();
        }
        // The chest update, the particles and the entity save mark happen only when something was
        // deleted.
        if (deleted > 0) {
            input.setChanged();
            trash.spawnDeleteParticles(serverLevel, deleted);
            trash.setChanged();
        }
    }

    /**
     * Collects the item types of non-empty frames inside this block's box grown by 2.25 on every
     * side, keeping only frames attached to this block or to the stored chest. Duplicates collapse
     * in the set, and matching later is by item type only.
     */
    private Set<Item> findFilters(ServerLevel level) {
        Set<Item> filters = new HashSet<>();
        AABB search = new AABB(this.worldPosition).inflate(2.25D);
        for (ItemFrame frame : level.getEntitiesOfClass(ItemFrame.class, search)) {
            ItemStack displayed = frame.getItem();
            if (displayed.isEmpty()) {
                continue;
            }
            if (isAttachedTo(frame, this.worldPosition) || (this.inputChestPos != null && isAttachedTo(frame, this.inputChestPos))) {
                filters.add(displayed.getItem());
            }
        }
        return filters;
    }

    /**
     * Builds six candidates: the frame's hanging position, its entity block position, and each of
     * these shifted one block along and against its facing. Returns true if any candidate equals
     * target, whether target is the frame's own block or the block one step away along that axis.
     */
    private static boolean isAttachedTo(ItemFrame frame, BlockPos target) {
        BlockPos attached = frame.getPos();
        BlockPos entityPos = frame.blockPosition();
        Direction direction = frame.getDirection();
        BlockPos[] candidates = new BlockPos[] {
                attached,
                entityPos,
                attached.relative(direction),
                attached.relative(direction.getOpposite()),
                entityPos.relative(direction),
                entityPos.relative(direction.getOpposite())
        };
        for (BlockPos candidate : candidates) {
            if (candidate.equals(target)) {
                return true;
            }
        }
        return false;
    }

    private void spawnDeleteParticles(ServerLevel level, int deleted) {
        // The smoke count grows with the amount deleted: 3 items give 6 particles, 64 give
        // 6+16=22.
        int count = Math.min(24, 6 + deleted / 4);
        level.sendParticles(ParticleTypes.SMOKE,
                this.worldPosition.getX() + 0.5D, this.worldPosition.getY() + 1.0D, this.worldPosition.getZ() + 0.5D,
                count, 0.28D, 0.22D, 0.28D, 0.025D);
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                this.worldPosition.getX() + 0.5D, this.worldPosition.getY() + 0.62D, this.worldPosition.getZ() + 0.5D,
                8, 0.25D, 0.20D, 0.25D, 0.02D);
    }

    /**
     * Returns null for an unset position, an unloaded chunk or a non-chest block entity; tick
     * stops the machine on null.
     */
    private ChestBlockEntity getChest(ServerLevel level, BlockPos pos) {
        if (pos == null || !level.hasChunkAt(pos)) {
            return null;
        }
        return level.getBlockEntity(pos) instanceof ChestBlockEntity chest ? chest : null;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        // Stored with the has_input and input_x/_y/_z keys that loadAdditional reads; processTicks
        // is not saved.
        output.putBoolean("active", this.active);
        output.putBoolean("has_input", this.inputChestPos != null);
        if (this.inputChestPos != null) {
            output.putInt("input_x", this.inputChestPos.getX());
            output.putInt("input_y", this.inputChestPos.getY());
            output.putInt("input_z", this.inputChestPos.getZ());
        }
        super.saveAdditional(output);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A missing has_input flag loads as no chest. The counter restarts, so the first cycle
        // after a load comes a full 20 ticks later.
        this.active = input.getBooleanOr("active", false);
        this.processTicks = 0;
        if (input.getBooleanOr("has_input", false)) {
            this.inputChestPos = new BlockPos(input.getIntOr("input_x", 0), input.getIntOr("input_y", 0), input.getIntOr("input_z", 0));
        } else {
            this.inputChestPos = null;
        }
    }
}
