/*
 * Keeps a one-slot sample item and, on request, gathers that item from chests around the block
 * into a chest next to it. request clamps the sample's count to 1..64 and caps it by the room in
 * the output. It then drains the storage chests nearest first until the target is met. A
 * successful delivery lights the block's ACTIVE property, and tick turns it off after a countdown.
 * The sample slot is saved, and CryonRequestMenu shows it to players.
 */
package br.com.lorvivo.cryonutil.block.entity;

import br.com.lorvivo.cryonutil.block.CryonRequestBlock;
import br.com.lorvivo.cryonutil.menu.CryonRequestMenu;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class CryonRequestBlockEntity extends BaseContainerBlockEntity {
    /**
     * The scan covers 49 x 17 x 49 positions on every request.
     */
    private static final int SEARCH_HORIZONTAL = 24;
    private static final int SEARCH_VERTICAL = 8;

    /**
     * A single slot holds the sample, matching getContainerSize.
     */
    private NonNullList<ItemStack> items = NonNullList.withSize(1, ItemStack.EMPTY);
    private int pulseTicks;

    public CryonRequestBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CRYON_REQUEST, pos, state);
    }

    /**
     * Each failure sends an overlay message and returns false without moving anything.
     */
    public boolean request(ServerPlayer player) {
        if (!(this.level instanceof ServerLevel level)) {
            return false;
        }

        ItemStack sample = this.items.get(0);
        if (sample.isEmpty()) {
            player.sendOverlayMessage(Component.translatable("message.cryonutil.request_item_required"));
            return false;
        }

        ChestBlockEntity output = findOutputChest(level);
        if (output == null) {
            player.sendOverlayMessage(Component.translatable("message.cryonutil.request_output_required"));
            return false;
        }

        // The sample stack's count is the requested amount
        int wanted = Math.max(1, Math.min(64, sample.getCount()));
        // If the output has no room, the request fails before any source is drained.
        int room = capacityFor(output, sample);
        if (room <= 0) {
            player.sendOverlayMessage(Component.translatable("message.cryonutil.request_output_full"));
            return false;
        }

        // For example, a sample of 32 with room for 20 gives a target of 20.
        int target = Math.min(wanted, room);
        int moved = 0;
        // Each source is asked only for what is still missing, and the loop stops as soon as the
        // target is met.
        for (ChestBlockEntity source : findStorageChests(level, output.getBlockPos())) {
            moved += extractMatching(source, sample, target - moved, output);
            if (moved >= target) {
                break;
            }
        }

        if (moved <= 0) {
            player.sendOverlayMessage(Component.translatable("message.cryonutil.request_not_found", sample.getHoverName()));
            return false;
        }

        output.setChanged();
        // Holds ACTIVE on for 14 ticks, then tick turns it off. The counter is not saved, so
        // loading a block saved mid-pulse turns it off on the first tick.
        this.pulseTicks = 14;
        this.setActive(true);
        ItemParticleOption particle = new ItemParticleOption(ParticleTypes.ITEM, sample.getItem());
        level.sendParticles(particle,
            this.worldPosition.getX() + 0.5,
            this.worldPosition.getY() + 1.0,
            this.worldPosition.getZ() + 0.5,
            12, 0.3, 0.25, 0.3, 0.04);
        player.sendOverlayMessage(Component.translatable("message.cryonutil.request_delivered", moved, sample.getHoverName()));
        this.setChanged();
        return true;
    }

    public static void tick(Level level, BlockPos pos, BlockState state, CryonRequestBlockEntity request) {
        if (level.isClientSide() || request.pulseTicks <= 0) {
            return;
        }
        request.pulseTicks--;
        if (request.pulseTicks == 0) {
            request.setActive(false);
        }
    }

    /**
     * Prefers the chest behind the block, then checks all six sides in Direction.values order.
     */
    private ChestBlockEntity findOutputChest(ServerLevel level) {
        Direction facing = this.getBlockState().getValue(CryonRequestBlock.FACING);
        BlockPos preferred = this.worldPosition.relative(facing.getOpposite());
        if (level.getBlockEntity(preferred) instanceof ChestBlockEntity chest) {
            return chest;
        }
        for (Direction direction : Direction.values()) {
            if (level.getBlockEntity(this.worldPosition.relative(direction)) instanceof ChestBlockEntity chest) {
                return chest;
            }
        }
        return null;
    }

    /**
     * The output's position is skipped so it is never used as a source, and positions in unloaded
     * chunks are skipped. Sorting by squared distance to this block, not to the output, makes the
     * nearest chests give items first.
     */
    private List<ChestBlockEntity> findStorageChests(ServerLevel level, BlockPos excluded) {
        List<ChestBlockEntity> result = new ArrayList<>();
        for (int x = -SEARCH_HORIZONTAL; x <= SEARCH_HORIZONTAL; x++) {
            for (int y = -SEARCH_VERTICAL; y <= SEARCH_VERTICAL; y++) {
                for (int z = -SEARCH_HORIZONTAL; z <= SEARCH_HORIZONTAL; z++) {
                    BlockPos pos = this.worldPosition.offset(x, y, z);
                    if (pos.equals(excluded) || !level.hasChunk(pos.getX() >> 4, pos.getZ() >> 4)) {
                        continue;
                    }
                    if (level.getBlockEntity(pos) instanceof ChestBlockEntity chest) {
                        result.add(chest);
                    }
                }
            }
        }
        result.sort(Comparator.comparingDouble(chest -> chest.getBlockPos().distSqr(this.worldPosition)));
        return result;
    }

    /**
     * The accepted amount is taken from what ContainerUtils.insert hands back. The source slot is
     * shrunk in place by exactly that amount. Once the output leaves a remainder, the source is
     * not scanned further.
     */
    private static int extractMatching(Container source, ItemStack sample, int needed, Container output) {
        int moved = 0;
        for (int slot = 0; slot < source.getContainerSize() && moved < needed; slot++) {
            ItemStack stack = source.getItem(slot);
            if (stack.isEmpty() || !ItemStack.isSameItemSameComponents(stack, sample)) {
                continue;
            }
            int amount = Math.min(stack.getCount(), needed - moved);
            ItemStack transfer = stack.copy();
            transfer.setCount(amount);
            ItemStack remainder = ContainerUtils.insert(output, transfer);
            int accepted = amount - remainder.getCount();
            if (accepted > 0) {
                stack.shrink(accepted);
                moved += accepted;
                source.setChanged();
            }
            if (!remainder.isEmpty()) {
                break;
            }
        }
        return moved;
    }

    /**
     * Empty slots count a full stack of the sample; partial matching stacks count their free
     * space. For example, two empty slots plus one matching 50/64 stack give 64 + 64 + 14 = 142.
     */
    private static int capacityFor(Container container, ItemStack sample) {
        int room = 0;
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack existing = container.getItem(i);
            if (existing.isEmpty()) {
                room += sample.getMaxStackSize();
            } else if (ItemStack.isSameItemSameComponents(existing, sample)) {
                room += existing.getMaxStackSize() - existing.getCount();
            }
        }
        return room;
    }

    /**
     * Writes the block state only when ACTIVE differs, so repeated calls cause no extra updates.
     */
    private void setActive(boolean active) {
        if (this.level == null) {
            return;
        }
        BlockState state = this.level.getBlockState(this.worldPosition);
        if (state.hasProperty(CryonRequestBlock.ACTIVE) && state.getValue(CryonRequestBlock.ACTIVE) != active) {
            this.level.setBlock(this.worldPosition, state.setValue(CryonRequestBlock.ACTIVE, active), Block.UPDATE_ALL);
        }
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("block.cryonutil.cryon_request");
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
        return new CryonRequestMenu(id, inventory, this);
    }

    @Override
    public int getContainerSize() {
        return 1;
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return this.items;
    }

    @Override
    protected void setItems(NonNullList<ItemStack> items) {
        this.items = items;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        ContainerHelper.saveAllItems(output, this.items);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A fresh one-slot list is created before loading, so the container keeps its single slot
        // whatever the saved data holds.
        this.items = NonNullList.withSize(1, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(input, this.items);
        this.pulseTicks = this.getBlockState().getValue(CryonRequestBlock.ACTIVE) ? 1 : 0;
    }
}
