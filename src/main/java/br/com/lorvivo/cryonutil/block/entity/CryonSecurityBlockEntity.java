/*
 * Guards the area around a scanned block structure by killing hostile mobs and moving their drops
 * into a chest. A player call to activate needs two things: a chest on the side opposite the
 * block's facing, and a structure below. determineScanVolume picks the vertical range, and
 * scanConstruction flood-fills from the block underneath to measure the structure. The resulting
 * bounds are kept in fields and saved. The static tick first pulls nearby item entities into a
 * 54-slot internal buffer and empties that buffer into the chest. While active, every fourth tick
 * it rechecks the chest and support block and shoots the nearest Monster in range.
 */
package br.com.lorvivo.cryonutil.block.entity;

import br.com.lorvivo.cryonutil.block.CryonSecurityBlock;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

/**
 * State falls into two groups: the activation result (chest position, structure bounds, block
 * count) written only by activate, and the drop pipeline (pending areas feeding the buffer) driven
 * by every server tick.
 */
public final class CryonSecurityBlockEntity extends BlockEntity {

    /**
     * areaSize cycles within this range, and loadAdditional clamps stored values to it too.
     */
    private static final int MIN_AREA_SIZE = 1;
    private static final int MAX_AREA_SIZE = 10;
    /**
     * determineScanVolume looks at most this many layers below the block, and never below the
     * level's minimum Y.
     */
    private static final int MAX_SCAN_DEPTH = 32;
    /**
     * tick fires at most one shot per this many ticks, with attackTicks counting up to it.
     */
    private static final int ATTACK_INTERVAL_TICKS = 4;
    /**
     * Horizontal margin added on each side of the structure bounds in findNearestHostile; downward
     * the reach is fixed at 2 blocks and upward it is EXTRA_VERTICAL_RANGE.
     */
    private static final int PROTECTION_MARGIN = 6;
    private static final int EXTRA_VERTICAL_RANGE = 6;
    /**
     * fireLaserAndEliminate falls back to kill when the target survives this damage, so this value
     * alone does not decide the outcome.
     */
    private static final float LASER_DAMAGE = 1_000_000.0F;

    private static final int LASER_PARTICLE_STEPS = 24;
    /**
     * Lifetime of each collection area, counted in collectPendingDrops calls rather than strictly
     * in ticks; on an attack tick that method runs twice.
     */
    private static final int DROP_COLLECTION_TICKS = 100;
    private static final double DROP_COLLECTION_RADIUS = 6.0D;
    /**
     * Drops wait here until the chest can take them, so with no chest or a full chest they stay
     * buffered.
     */
    private static final int INTERNAL_DROP_BUFFER_SIZE = 54;

    private boolean active;
    /**
     * Edge length of the square scanned under the block; it is 5 until cycled.
     */
    private int areaSize = 5;
    /**
     * Counter toward ATTACK_INTERVAL_TICKS, reset on activation, on stop and after each shot.
     */
    private int attackTicks;

    /**
     * Set by activate and not cleared by stop, so buffered drops keep flowing into the chest after
     * the guard is switched off.
     */
    private BlockPos chestPos;
    /**
     * Inclusive block bounds of the connected structure, written by activate and used only to size
     * the protection box.
     */
    private int structureMinX;
    private int structureMinY;
    private int structureMinZ;
    private int structureMaxX;
    private int structureMaxY;
    private int structureMaxZ;
    /**
     * Number of blocks reached by the flood fill; it is only reported in the activation message
     * and saved.
     */
    private int connectedBlockCount;

    /**
     * Areas around recent kills that are still being swept for item entities; these are never
     * saved.
     */
    private final List<PendingDropCollection> pendingDropCollections = new ArrayList<>();
    private final SimpleContainer internalDropBuffer = new SimpleContainer(INTERNAL_DROP_BUFFER_SIZE);

    public CryonSecurityBlockEntity(final BlockPos pos, final BlockState state) {
        super(ModBlockEntities.CRYON_SECURITY, pos, state);
    }

    public boolean isActive() {
        return this.active;
    }

    /**
     * Wraps from MAX_AREA_SIZE back to MIN_AREA_SIZE, so 10 becomes 1. The new size only matters
     * on the next activate, since stored bounds stay as scanned.
     */
    public int cycleAreaSize() {
        this.areaSize++;
        if (this.areaSize > MAX_AREA_SIZE) {
            this.areaSize = MIN_AREA_SIZE;
        }
        this.setChanged();
        return this.areaSize;
    }

    /**
     * Returns false off the server or when the chest or structure check fails, leaving the
     * previous state untouched. Calling it again while active rescans and overwrites the bounds.
     */
    public boolean activate(final ServerPlayer player) {
        if (this.level instanceof final ServerLevel serverLevel) {
            final BlockState state = serverLevel.getBlockState(this.worldPosition);
            final Direction facing = state.getValue(CryonSecurityBlock.FACING);
            // The chest must sit directly behind the block, on the side opposite FACING.
            final BlockPos requiredChest = this.worldPosition.relative(facing.getOpposite());

            if (getChestContainer(serverLevel, requiredChest) == null) {
                player.sendOverlayMessage(Component.translatable("message.cryonutil.security_chest_required"));
                return false;
            }

            final StructureScan scan = this.scanConstruction(serverLevel);
            if (!scan.valid()) {
                player.sendOverlayMessage(Component.translatable("message.cryonutil.security_structure_required"));
                return false;
            }

            // The fields are committed only after both checks pass, so a failed attempt never
            // leaves half-written bounds.
            this.chestPos = requiredChest.immutable();
            this.structureMinX = scan.minX();
            this.structureMinY = scan.minY();
            this.structureMinZ = scan.minZ();
            this.structureMaxX = scan.maxX();
            this.structureMaxY = scan.maxY();
            this.structureMaxZ = scan.maxZ();
            this.connectedBlockCount = scan.connectedBlocks();
            this.active = true;
            // Resetting the counter means the first shot comes ATTACK_INTERVAL_TICKS ticks after
            // activation.
            this.attackTicks = 0;
            this.updateActiveBlockState(true);
            this.setChanged();

            final int detectedWidth = this.structureMaxX - this.structureMinX + 1;
            final int detectedDepth = this.structureMaxZ - this.structureMinZ + 1;
            // areaSize fills the last two translation arguments. Width and depth come from the
            // scanned bounds: minX 10 and maxX 14 give width 5.
            player.sendOverlayMessage(Component.translatable(
                    "message.cryonutil.security_activated",
                    this.connectedBlockCount,
                    detectedWidth,
                    detectedDepth,
                    this.areaSize,
                    this.areaSize
            ));
            return true;
        }
        return false;
    }

    /**
     * Leaves chestPos, the bounds and the buffer intact, and tick keeps collecting and flushing
     * drops while inactive.
     */
    public void stop() {
        this.active = false;
        this.attackTicks = 0;
        this.updateActiveBlockState(false);
        this.setChanged();
    }

    /**
     * Mirrors the active flag onto the block's ACTIVE property. The write is skipped when the
     * block is air, lacks the property, or already matches, which avoids needless block updates.
     */
    private void updateActiveBlockState(final boolean activeState) {
        if (this.level == null) {
            return;
        }

        final BlockState state = this.level.getBlockState(this.worldPosition);
        if (state.is(Blocks.AIR) || !state.hasProperty(CryonSecurityBlock.ACTIVE)) {
            return;
        }

        if (state.getValue(CryonSecurityBlock.ACTIVE) != activeState) {
            this.level.setBlock(this.worldPosition, state.setValue(CryonSecurityBlock.ACTIVE, activeState), Block.UPDATE_ALL);
        }
    }

    /**
     * Ticker entry point. Drop handling runs every server tick whether or not the guard is active,
     * so pending areas expire and the buffer drains even after stop; only then does the attack
     * countdown run.
     */
    public static void tick(final Level level, final BlockPos pos, final BlockState state, final CryonSecurityBlockEntity security) {
        if (level.isClientSide() || !(level instanceof final ServerLevel serverLevel)) {
            return;
        }

        security.collectPendingDrops(serverLevel);
        security.flushInternalDropBuffer(serverLevel);

        if (!security.active) {
            return;
        }

        security.attackTicks++;
        // With an interval of 4 the counter goes 1, 2, 3, and on the fourth tick it resets to 0
        // and fires.
        if (security.attackTicks < ATTACK_INTERVAL_TICKS) {
            return;
        }
        security.attackTicks = 0;

        // The setup is rechecked only on firing ticks, so losing the chest or support block
        // switches the guard off within ATTACK_INTERVAL_TICKS ticks.
        if (!security.isRuntimeSetupValid(serverLevel)) {
            security.stop();
            return;
        }

        final Monster target = security.findNearestHostile(serverLevel);
        if (target == null) {
            return;
        }

        security.fireLaserAndEliminate(serverLevel, target, state);
    }

    /**
     * Checks only that the chest is still a chest and that the block directly below still counts
     * as construction; the structure is not rescanned here.
     */
    private boolean isRuntimeSetupValid(final ServerLevel level) {
        if (this.chestPos == null || getChestContainer(level, this.chestPos) == null) {
            return false;
        }

        return isConstructionBlock(level, this.worldPosition.below());
    }

    private Monster findNearestHostile(final ServerLevel level) {
        // The max corners add 1 so the box covers the whole last block. With minX 10 and maxX 14
        // the box spans x 4 to 21, and vertically it runs from minY-2 to maxY+7.
        final AABB protectionArea = new AABB(
                this.structureMinX - PROTECTION_MARGIN,
                this.structureMinY - 2,
                this.structureMinZ - PROTECTION_MARGIN,
                this.structureMaxX + PROTECTION_MARGIN + 1,
                this.structureMaxY + EXTRA_VERTICAL_RANGE + 1,
                this.structureMaxZ + PROTECTION_MARGIN + 1
        );

        final List<Monster> hostiles = level.getEntitiesOfClass(
                Monster.class,
                protectionArea,
                monster -> monster.isAlive() && !monster.isRemoved()
        );

        // Distances are measured from a point 0.65 above the center of the block's base. The
        // closest living Monster wins, or null is returned when none is in the box.
        final double sourceX = this.worldPosition.getX() + 0.5D;
        final double sourceY = this.worldPosition.getY() + 0.65D;
        final double sourceZ = this.worldPosition.getZ() + 0.5D;

        return hostiles.stream()
                .min(Comparator.comparingDouble(monster -> monster.distanceToSqr(sourceX, sourceY, sourceZ)))
                .orElse(null);
    }

    /**
     * The collection area is registered before the damage so that drops from the death land inside
     * a live area. It is fixed around the target's box as it was before the hit, grown by 6 in
     * every direction.
     */
    private void fireLaserAndEliminate(final ServerLevel level, final Monster target, final BlockState securityState) {
        spawnLaser(level, target);

        final AABB collectionArea = target.getBoundingBox().inflate(DROP_COLLECTION_RADIUS);
        this.pendingDropCollections.add(new PendingDropCollection(collectionArea, DROP_COLLECTION_TICKS));

        target.hurtServer(level, level.damageSources().magic(), LASER_DAMAGE);
        if (target.isAlive()) {
            target.kill(level);
        }

        // Sweeping and flushing here moves drops on the kill tick itself. This extra call also
        // counts every pending area down a second time this tick, including the one just added.
        this.collectPendingDrops(level);
        this.flushInternalDropBuffer(level);
    }

    /**
     * Draws 25 points, steps 0 to LASER_PARTICLE_STEPS inclusive, linearly from 0.72 above the
     * block's center to just under the target's eye. Step 12 gives progress 0.5, the midpoint.
     */
    private void spawnLaser(final ServerLevel level, final Monster target) {
        final double startX = this.worldPosition.getX() + 0.5D;
        final double startY = this.worldPosition.getY() + 0.72D;
        final double startZ = this.worldPosition.getZ() + 0.5D;
        final double endX = target.getX();
        final double endY = target.getEyeY() - 0.10D;
        final double endZ = target.getZ();

        for (int step = 0; step <= LASER_PARTICLE_STEPS; step++) {
            final double progress = step / (double) LASER_PARTICLE_STEPS;
            final double x = startX + ((endX - startX) * progress);
            final double y = startY + ((endY - startY) * progress);
            final double z = startZ + ((endZ - startZ) * progress);
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, x, y, z, 1, 0.01D, 0.01D, 0.01D, 0.0D);
        }

        level.sendParticles(ParticleTypes.CRIT, endX, endY, endZ, 12, 0.35D, 0.35D, 0.35D, 0.15D);
    }

    /**
     * For each area, copies of item stacks are offered to the buffer, and each entity is shrunk or
     * removed by what was taken. A 64 stack where 40 fit leaves the entity holding 24; if none fit
     * the entity is left alone. Each area's counter drops once per call, and the area is removed
     * at zero.
     */
    private void collectPendingDrops(final ServerLevel level) {
        if (this.pendingDropCollections.isEmpty()) {
            return;
        }

        final Iterator<PendingDropCollection> iterator = this.pendingDropCollections.iterator();
        while (iterator.hasNext()) {
            final PendingDropCollection pending = iterator.next();
            final List<ItemEntity> drops = level.getEntitiesOfClass(
                    ItemEntity.class,
                    pending.area(),
                    entity -> entity.isAlive() && !entity.isRemoved() && !entity.getItem().isEmpty()
            );

            for (final ItemEntity item : drops) {
                final ItemStack original = item.getItem();
                // A copy is passed so the entity's own stack is untouched until the result is
                // known; the returned stack is treated as what did not fit.
                final ItemStack remainder = ContainerUtils.insert(this.internalDropBuffer, original.copy());
                final int inserted = original.getCount() - remainder.getCount();
                if (inserted <= 0) {
                    continue;
                }

                this.setChanged();
                if (remainder.isEmpty()) {
                    item.discard();
                } else {
                    item.setItem(remainder);
                }
            }

            pending.tickDown();
            if (pending.ticksLeft() <= 0) {
                iterator.remove();
            }
        }
    }

    /**
     * Does nothing without a chest position, when the chest is missing or its chunk unloaded, or
     * when the buffer is empty; items wait in the buffer in those cases. Otherwise each non-empty
     * slot is offered to the chest and replaced by what did not fit.
     */
    private void flushInternalDropBuffer(final ServerLevel level) {
        final Container output = this.chestPos == null ? null : getChestContainer(level, this.chestPos);
        if (output == null || this.internalDropBuffer.isEmpty()) {
            return;
        }

        boolean changed = false;
        for (int slot = 0; slot < this.internalDropBuffer.getContainerSize(); slot++) {
            final ItemStack buffered = this.internalDropBuffer.getItem(slot);
            if (buffered.isEmpty()) {
                continue;
            }

            final ItemStack remainder = ContainerUtils.insert(output, buffered.copy());
            // Progress is judged by count alone, and a slot whose count is unchanged is not
            // rewritten.
            if (remainder.getCount() != buffered.getCount()) {
                this.internalDropBuffer.setItem(slot, remainder);
                changed = true;
            }
        }

        if (changed) {
            output.setChanged();
            this.setChanged();
        }
    }

    /**
     * Returns null when the chunk is not loaded or the block is not a chest. Otherwise the vanilla
     * chest helper supplies the container, which for a double chest covers both halves.
     */
    private static Container getChestContainer(final ServerLevel level, final BlockPos pos) {
        if (!level.hasChunkAt(pos)) {
            return null;
        }

        final BlockState chestState = level.getBlockState(pos);
        if (chestState.getBlock() instanceof final ChestBlock chestBlock) {
            return ChestBlock.getContainer(chestBlock, chestState, level, pos, true);
        }
        return null;
    }

    /**
     * Succeeds only if the block directly below counts as construction and the scan volume found
     * blocks. The result is the bounding box and count of blocks face-connected to that support
     * inside the volume, so a separate pillar within the square is not counted.
     */
    private StructureScan scanConstruction(final ServerLevel level) {
        final BlockPos support = this.worldPosition.below();
        if (!isConstructionBlock(level, support)) {
            return StructureScan.invalid();
        }

        final ScanVolume volume = this.determineScanVolume(level);
        if (!volume.valid()) {
            return StructureScan.invalid();
        }

        // Flood fill of connected construction blocks starting at the support block.
        final ArrayDeque<BlockPos> open = new ArrayDeque<>();
        // A position can be queued more than once before it is visited; the visited check on
        // removal discards the repeats.
        final Set<BlockPos> visited = new HashSet<>();
        open.add(support.immutable());

        // Bounds start at the support block, which always lies inside the volume, so they always
        // include it.
        int minX = support.getX();
        int minY = support.getY();
        int minZ = support.getZ();
        int maxX = support.getX();
        int maxY = support.getY();
        int maxZ = support.getZ();

        while (!open.isEmpty()) {
            final BlockPos current = open.removeFirst();
            if (!volume.contains(current) || visited.contains(current) || !isConstructionBlock(level, current)) {
                continue;
            }

            visited.add(current.immutable());
            minX = Math.min(minX, current.getX());
            minY = Math.min(minY, current.getY());
            minZ = Math.min(minZ, current.getZ());
            maxX = Math.max(maxX, current.getX());
            maxY = Math.max(maxY, current.getY());
            maxZ = Math.max(maxZ, current.getZ());

            // The six directions are the faces, so blocks touching only at edges or corners are
            // not connected.
            for (final Direction direction : Direction.values()) {
                final BlockPos next = current.relative(direction);
                if (volume.contains(next) && !visited.contains(next)) {
                    open.addLast(next.immutable());
                }
            }
        }

        if (visited.isEmpty()) {
            return StructureScan.invalid();
        }

        return new StructureScan(true, minX, minY, minZ, maxX, maxY, maxZ, visited.size());
    }

    // Walks layers downward from below the block to find where the structure's foundation ends.
    private ScanVolume determineScanVolume(final ServerLevel level) {
        // The square is centered on the block, and for even sizes the extra column goes on the
        // positive side. Size 5 gives x-2 to x+2, and size 4 gives x-1 to x+2.
        final int negativeHalf = (this.areaSize - 1) / 2;
        final int minX = this.worldPosition.getX() - negativeHalf;
        final int minZ = this.worldPosition.getZ() - negativeHalf;
        final int maxX = minX + this.areaSize - 1;
        final int maxZ = minZ + this.areaSize - 1;
        final int maxY = this.worldPosition.getY() - 1;
        // Layers run from directly below the block down to MAX_SCAN_DEPTH below it, clamped at the
        // level's minimum Y.
        final int minimumAllowedY = Math.max(level.getMinY(), this.worldPosition.getY() - MAX_SCAN_DEPTH);

        final int cellsPerLayer = this.areaSize * this.areaSize;
        // A layer is dense when at least 60% of its cells are construction, rounded up and never
        // below 1: 25 cells need 15, 100 need 60, and one cell needs 1. A hollow 5 by 5 ring has
        // 16 cells and so counts as dense.
        final int denseThreshold = Math.max(1, (int) Math.ceil(cellsPerLayer * 0.60D));

        boolean sawDenseTop = false;
        boolean sawInteriorAfterTop = false;
        boolean sawAnyBlock = false;
        int lowestOccupiedY = maxY;
        int foundationY = minimumAllowedY;
        int emptyLayers = 0;

        for (int y = maxY; y >= minimumAllowedY; y--) {
            int occupied = 0;
            for (int x = minX; x <= maxX; x++) {
                for (int z = minZ; z <= maxZ; z++) {
                    if (isConstructionBlock(level, new BlockPos(x, y, z))) {
                        occupied++;
                    }
                }
            }

            // Three consecutive empty layers after the first occupied one end the search at the
            // lowest occupied layer. Blocks down to y 60 with 59, 58 and 57 empty give foundation
            // 60.
            if (occupied > 0) {
                sawAnyBlock = true;
                lowestOccupiedY = y;
                emptyLayers = 0;
            } else if (sawAnyBlock) {
                emptyLayers++;
                if (emptyLayers >= 3) {
                    foundationY = lowestOccupiedY;
                    break;
                }
            }

            // A dense layer marks the roof, a later non-dense occupied layer marks the interior,
            // and a dense layer after both marks the floor and ends the loop. With size 5, layers
            // of 25, 10 and 25 blocks from the top stop at the third. A second dense layer before
            // any interior matches no branch, and the walk goes on.
            final boolean dense = occupied >= denseThreshold;
            if (dense && !sawDenseTop) {
                sawDenseTop = true;
            } else if (sawDenseTop && occupied > 0 && !dense) {
                sawInteriorAfterTop = true;
            } else if (dense && sawDenseTop && sawInteriorAfterTop) {
                foundationY = y;
                break;
            }

            // Without an early stop, the foundation tracks the lowest occupied layer seen so far,
            // which is what remains when the depth limit is reached.
            foundationY = lowestOccupiedY;
        }

        // A square with no construction blocks at any depth gives an invalid volume and so a
        // failed activation.
        if (!sawAnyBlock) {
            return ScanVolume.invalid();
        }

        return new ScanVolume(true, minX, foundationY, minZ, maxX, maxY, maxZ);
    }

    /**
     * A block counts only in a loaded chunk, and only if it is not air, has no fluid, is not
     * replaceable, and is not bedrock or barrier. A waterlogged block fails because its fluid
     * state is not empty.
     */
    private boolean isConstructionBlock(final ServerLevel level, final BlockPos pos) {
        if (!level.hasChunkAt(pos)) {
            return false;
        }

        final BlockState state = level.getBlockState(pos);
        return !state.isAir()
                && state.getFluidState().isEmpty()
                && !state.canBeReplaced()
                && !state.is(Blocks.BEDROCK)
                && !state.is(Blocks.BARRIER);
    }

    /**
     * Only the internal buffer is dropped; items already in the chest stay there, and pending
     * areas hold no items.
     */
    @Override
    public void preRemoveSideEffects(final BlockPos pos, final BlockState state) {
        // Items still buffered when the block is removed are dropped where it stood.
        if (this.level != null) {
            Containers.dropContents(this.level, pos, this.internalDropBuffer);
        }
        super.preRemoveSideEffects(pos, state);
    }

    @Override
    protected void saveAdditional(final ValueOutput output) {
        // attackTicks is saved so a reload resumes the countdown mid-interval.
        output.putBoolean("active", this.active);
        output.putInt("area_size", this.areaSize);
        output.putInt("attack_ticks", this.attackTicks);
        output.putInt("structure_min_x", this.structureMinX);
        output.putInt("structure_min_y", this.structureMinY);
        output.putInt("structure_min_z", this.structureMinZ);
        output.putInt("structure_max_x", this.structureMaxX);
        output.putInt("structure_max_y", this.structureMaxY);
        output.putInt("structure_max_z", this.structureMaxZ);
        output.putInt("connected_blocks", this.connectedBlockCount);

        // The flag marks whether chest coordinates follow, since chestPos is null before the first
        // activation.
        output.putBoolean("has_chest", this.chestPos != null);
        if (this.chestPos != null) {
            output.putInt("chest_x", this.chestPos.getX());
            output.putInt("chest_y", this.chestPos.getY());
            output.putInt("chest_z", this.chestPos.getZ());
        }

        // pendingDropCollections is not saved, so collection windows still in progress end on
        // unload.
        ContainerHelper.saveAllItems(output, this.internalDropBuffer.items);

        super.saveAdditional(output);
    }

    @Override
    protected void loadAdditional(final ValueInput input) {
        super.loadAdditional(input);

        this.active = input.getBooleanOr("active", false);
        // Clamped to 1 through 10, so a stored 14 loads as 10 and a stored 0 as 1.
        this.areaSize = Math.max(MIN_AREA_SIZE, Math.min(MAX_AREA_SIZE, input.getIntOr("area_size", 5)));
        this.attackTicks = input.getIntOr("attack_ticks", 0);
        // Missing bounds default to the single block below this one.
        this.structureMinX = input.getIntOr("structure_min_x", this.worldPosition.getX());
        this.structureMinY = input.getIntOr("structure_min_y", this.worldPosition.getY() - 1);
        this.structureMinZ = input.getIntOr("structure_min_z", this.worldPosition.getZ());
        this.structureMaxX = input.getIntOr("structure_max_x", this.worldPosition.getX());
        this.structureMaxY = input.getIntOr("structure_max_y", this.worldPosition.getY() - 1);
        this.structureMaxZ = input.getIntOr("structure_max_z", this.worldPosition.getZ());
        this.connectedBlockCount = input.getIntOr("connected_blocks", 0);

        if (input.getBooleanOr("has_chest", false)) {
            this.chestPos = new BlockPos(
                    input.getIntOr("chest_x", this.worldPosition.getX()),
                    input.getIntOr("chest_y", this.worldPosition.getY()),
                    input.getIntOr("chest_z", this.worldPosition.getZ())
            );
        } else {
            this.chestPos = null;
        }

        // Clearing first keeps stale stacks out of slots that the saved list does not mention.
        this.internalDropBuffer.clearContent();
        ContainerHelper.loadAllItems(input, this.internalDropBuffer.items);

        this.pendingDropCollections.clear();
    }

    /**
     * One sweep area around a kill with its remaining lifetime. The area is fixed; only the
     * counter changes.
     */
    private static final class PendingDropCollection {
        private final AABB area;
        private int ticksLeft;

        private PendingDropCollection(final AABB area, final int ticksLeft) {
            this.area = area;
            this.ticksLeft = ticksLeft;
        }

        private AABB area() {
            return area;
        }

        private int ticksLeft() {
            return ticksLeft;
        }

        private void tickDown() {
            this.ticksLeft--;
        }
    }

    private record ScanVolume(boolean valid, int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        static ScanVolume invalid() {
            return new ScanVolume(false, 0, 0, 0, 0, 0, 0);
        }

        /**
         * Bounds are inclusive on every axis, and an invalid volume contains nothing.
         */
        boolean contains(final BlockPos pos) {
            return valid
                    && pos.getX() >= minX && pos.getX() <= maxX
                    && pos.getY() >= minY && pos.getY() <= maxY
                    && pos.getZ() >= minZ && pos.getZ() <= maxZ;
        }
    }

    /**
     * Inclusive bounds and block count from the flood fill. invalid() carries zeros, and activate
     * reads nothing else from a scan that failed valid().
     */
    private record StructureScan(boolean valid, int minX, int minY, int minZ, int maxX, int maxY, int maxZ, int connectedBlocks) {
        static StructureScan invalid() {
            return new StructureScan(false, 0, 0, 0, 0, 0, 0, 0);
        }
    }
}
