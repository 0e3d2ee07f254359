/*
 * Runs a server-side machine that, while active, takes items from the chest behind it and puts
 * converted items into the chest in front of it, at most one conversion per 12 ticks. activate
 * checks that both chests exist and records their positions. tick counts ticks and calls
 * processOne, and stop or a missing chest clears the active flag; both paths mirror the flag into
 * the block's ACTIVE property. cycleMode switches which conversion table processOne uses. The
 * active flag, mode and chest positions are saved and loaded with the block entity, while the tick
 * counter restarts at zero.
 */
package br.com.lorvivo.cryonutil.block.entity;

import br.com.lorvivo.cryonutil.block.CryonStackBlock;
import br.com.lorvivo.cryonutil.block.CryonStackMode;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class CryonStackBlockEntity extends BlockEntity {
    /**
     * Number of ticks between processing attempts: tick calls processOne on the 12th call after
     * each reset, so at most one conversion happens per 12 ticks.
     */
    private static final int PROCESS_INTERVAL_TICKS = 12;
    /**
     * Looked up by registry id when the class initializes. requireVanillaItem throws if the lookup
     * returns null, so a missing entry fails at class load rather than during a conversion.
     */
    private static final Item COPPER_BLOCK_ITEM = requireVanillaItem("copper_block");

    /**
     * Rules for COMPACT mode, matched by item only. findConversion returns the first entry whose
     * input equals the stack's item. Example: a slot of 20 iron nuggets loses 9 and gains the
     * output chest 1 iron ingot in one cycle, leaving 11 for the next.
     */
    private static final List<Conversion> COMPACT_CONVERSIONS = List.of(
            new Conversion(Items.IRON_NUGGET, 9, Items.IRON_INGOT, 1),
            new Conversion(Items.GOLD_NUGGET, 9, Items.GOLD_INGOT, 1),
            new Conversion(Items.IRON_INGOT, 9, Items.IRON_BLOCK, 1),
            new Conversion(Items.GOLD_INGOT, 9, Items.GOLD_BLOCK, 1),
            new Conversion(Items.COPPER_INGOT, 9, COPPER_BLOCK_ITEM, 1),
            new Conversion(Items.COAL, 9, Items.COAL_BLOCK, 1),
            new Conversion(Items.REDSTONE, 9, Items.REDSTONE_BLOCK, 1),
            new Conversion(Items.LAPIS_LAZULI, 9, Items.LAPIS_BLOCK, 1),
            new Conversion(Items.DIAMOND, 9, Items.DIAMOND_BLOCK, 1),
            new Conversion(Items.EMERALD, 9, Items.EMERALD_BLOCK, 1),
            new Conversion(Items.NETHERITE_INGOT, 9, Items.NETHERITE_BLOCK, 1),

            new Conversion(Items.RAW_IRON, 9, Items.RAW_IRON_BLOCK, 1),
            new Conversion(Items.RAW_GOLD, 9, Items.RAW_GOLD_BLOCK, 1),
            new Conversion(Items.RAW_COPPER, 9, Items.RAW_COPPER_BLOCK, 1),
            new Conversion(Items.WHEAT, 9, Items.HAY_BLOCK, 1),
            new Conversion(Items.DRIED_KELP, 9, Items.DRIED_KELP_BLOCK, 1),
            new Conversion(Items.SLIME_BALL, 9, Items.SLIME_BLOCK, 1),
            new Conversion(Items.BONE_MEAL, 9, Items.BONE_BLOCK, 1),
            new Conversion(Items.QUARTZ, 4, Items.QUARTZ_BLOCK, 1),
            new Conversion(Items.GLOWSTONE_DUST, 4, Items.GLOWSTONE, 1),
            new Conversion(Items.CLAY_BALL, 4, Items.CLAY, 1),
            new Conversion(Items.SNOWBALL, 4, Items.SNOW_BLOCK, 1),
            new Conversion(Items.BRICK, 4, Items.BRICKS, 1),
            new Conversion(Items.NETHER_BRICK, 4, Items.NETHER_BRICKS, 1),
            new Conversion(Items.MELON_SLICE, 9, Items.MELON, 1)
    );

    /**
     * Rules for the other mode, the inverse of the compact ones: one item in, 9 or 4 out. The
     * ingot-to-nugget entries sit last, and no other entry here takes an ingot as input.
     */
    private static final List<Conversion> DECOMPACT_CONVERSIONS = List.of(
            new Conversion(Items.IRON_BLOCK, 1, Items.IRON_INGOT, 9),
            new Conversion(Items.GOLD_BLOCK, 1, Items.GOLD_INGOT, 9),
            new Conversion(COPPER_BLOCK_ITEM, 1, Items.COPPER_INGOT, 9),
            new Conversion(Items.COAL_BLOCK, 1, Items.COAL, 9),
            new Conversion(Items.REDSTONE_BLOCK, 1, Items.REDSTONE, 9),
            new Conversion(Items.LAPIS_BLOCK, 1, Items.LAPIS_LAZULI, 9),
            new Conversion(Items.DIAMOND_BLOCK, 1, Items.DIAMOND, 9),
            new Conversion(Items.EMERALD_BLOCK, 1, Items.EMERALD, 9),
            new Conversion(Items.NETHERITE_BLOCK, 1, Items.NETHERITE_INGOT, 9),
            new Conversion(Items.RAW_IRON_BLOCK, 1, Items.RAW_IRON, 9),
            new Conversion(Items.RAW_GOLD_BLOCK, 1, Items.RAW_GOLD, 9),
            new Conversion(Items.RAW_COPPER_BLOCK, 1, Items.RAW_COPPER, 9),
            new Conversion(Items.HAY_BLOCK, 1, Items.WHEAT, 9),
            new Conversion(Items.DRIED_KELP_BLOCK, 1, Items.DRIED_KELP, 9),
            new Conversion(Items.SLIME_BLOCK, 1, Items.SLIME_BALL, 9),
            new Conversion(Items.BONE_BLOCK, 1, Items.BONE_MEAL, 9),
            new Conversion(Items.QUARTZ_BLOCK, 1, Items.QUARTZ, 4),
            new Conversion(Items.GLOWSTONE, 1, Items.GLOWSTONE_DUST, 4),
            new Conversion(Items.CLAY, 1, Items.CLAY_BALL, 4),
            new Conversion(Items.SNOW_BLOCK, 1, Items.SNOWBALL, 4),
            new Conversion(Items.BRICKS, 1, Items.BRICK, 4),
            new Conversion(Items.NETHER_BRICKS, 1, Items.NETHER_BRICK, 4),
            new Conversion(Items.MELON, 1, Items.MELON_SLICE, 9),
            new Conversion(Items.IRON_INGOT, 1, Items.IRON_NUGGET, 9),
            new Conversion(Items.GOLD_INGOT, 1, Items.GOLD_NUGGET, 9)
    );

    /**
     * True between a successful activate and stop; tick does nothing while it is false.
     */
    private boolean active;
    private CryonStackMode mode = CryonStackMode.COMPACT;
    /**
     * Counts ticks since the last processing attempt; it is reset on activate, stop, each attempt
     * and load.
     */
    private int processTicks;
    /**
     * Captured at activation and null until then; tick uses these stored positions and does not
     * recompute them from the block's facing.
     */
    private BlockPos inputChestPos;
    private BlockPos outputChestPos;

    private static Item requireVanillaItem(String path) {
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("minecraft", path));
        if (item == null) {
            throw new IllegalStateException("Item vanilla não encontrado: minecraft:" + path);
        }
        return item;
    }

    public CryonStackBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.CRYON_STACK, pos, blockState);
    }

    public boolean isActive() {
        return active;
    }

    public CryonStackMode getMode() {
        return mode;
    }

    /**
     * Marks the entity changed so the new mode is saved. processOne reads mode on every attempt,
     * so the switch applies from the next cycle.
     */
    public CryonStackMode cycleMode() {
        this.mode = this.mode.next();
        this.setChanged();
        return this.mode;
    }

    /**
     * The input is the block behind the facing and the output is the block in front. Example:
     * facing north at (0,64,0) gives input (0,64,1) and output (0,64,-1). Returns false with an
     * overlay message naming the missing chest, or false silently off the server; no state changes
     * on failure.
     */
    public boolean activate(ServerPlayer player) {
        if (this.level instanceof ServerLevel serverLevel) {
            BlockState state = serverLevel.getBlockState(this.worldPosition);
            Direction facing = state.getValue(CryonStackBlock.FACING);
            BlockPos input = this.worldPosition.relative(facing.getOpposite());
            BlockPos output = this.worldPosition.relative(facing);

            if (!(serverLevel.getBlockEntity(input) instanceof ChestBlockEntity)) {
                player.sendOverlayMessage(Component.translatable("message.cryonutil.stack_input_required"));
                return false;
            }
            if (!(serverLevel.getBlockEntity(output) instanceof ChestBlockEntity)) {
                player.sendOverlayMessage(Component.translatable("message.cryonutil.stack_output_required"));
                return false;
            }
            // The counter restarts, so the first conversion comes a full 12 ticks after
            // activation.
            this.inputChestPos = input.immutable();
            this.outputChestPos = output.immutable();
            this.active = true;
            this.processTicks = 0;
            this.updateActiveBlockState(true);
            this.setChanged();
            return true;
        }
        return false;
    }

    /**
     * Also called from tick when either chest can no longer be resolved.
     */
    public void stop() {
        this.active = false;
        this.processTicks = 0;
        this.updateActiveBlockState(false);
        this.setChanged();
    }

    /**
     * Writes the ACTIVE property only when it differs, with Block.UPDATE_ALL so clients are
     * updated; does nothing if the block is already gone or lacks the property.
     */
    private void updateActiveBlockState(boolean activeState) {
        if (this.level == null) {
            return;
        }
        BlockState state = this.level.getBlockState(this.worldPosition);
        if (state.is(Blocks.AIR) || !state.hasProperty(CryonStackBlock.ACTIVE)) {
            return;
        }
        if (state.getValue(CryonStackBlock.ACTIVE) != activeState) {
            this.level.setBlock(this.worldPosition, state.setValue(CryonStackBlock.ACTIVE, activeState), Block.UPDATE_ALL);
        }
    }

    /**
     * Returns early on the client or when inactive. Once 12 ticks accumulate, it re-resolves both
     * chests from the stored positions. If either is missing, is no longer a chest, or sits in an
     * unloaded chunk, the machine stops itself instead of waiting.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, CryonStackBlockEntity machine) {
        if (level.isClientSide() || !machine.active || !(level instanceof ServerLevel serverLevel)) {
            return;
        }
        machine.processTicks++;
        if (machine.processTicks < PROCESS_INTERVAL_TICKS) {
            return;
        }
        machine.processTicks = 0;

        ChestBlockEntity input = machine.getChest(serverLevel, machine.inputChestPos);
        ChestBlockEntity output = machine.getChest(serverLevel, machine.outputChestPos);
        if (input == null || output == null) {
            machine.stop();
            return;
        }
        machine.processOne(serverLevel, input, output);
    }

    /**
     * Scans input slots in order, performs the first conversion that can complete, then returns. A
     * slot is skipped when its item has no rule, when it holds fewer than inputCount items, or
     * when canFit rejects the result for the output chest.
     */
    private void processOne(ServerLevel level, ChestBlockEntity input, ChestBlockEntity output) {
        List<Conversion> conversions = this.mode == CryonStackMode.COMPACT ? COMPACT_CONVERSIONS : DECOMPACT_CONVERSIONS;
        for (int slot = 0; slot < input.getContainerSize(); slot++) {
            ItemStack source = input.getItem(slot);
            if (source.isEmpty()) {
                continue;
            }
            Conversion conversion = findConversion(conversions, source);
            if (conversion == null || source.getCount() < conversion.inputCount()) {
                continue;
            }
            ItemStack result = new ItemStack(conversion.output(), conversion.outputCount());
            if (!ContainerUtils.canFit(output, result)) {
                continue;
            }
            // If removeItem hands back fewer items than requested, that partial stack is inserted
            // back into the input chest and the slot is skipped.
            ItemStack removed = input.removeItem(slot, conversion.inputCount());
            if (removed.getCount() != conversion.inputCount()) {
                ContainerUtils.insert(input, removed);
                continue;
            }
            // A copy of result is inserted. A non-empty remainder leads to the removed inputs
            // being inserted back into the input chest.
            ItemStack remainder = ContainerUtils.insert(output, result.copy());
            if (!remainder.isEmpty()) {
                ContainerUtils.insert(input, removed);
                continue;
            }
            // Reached only after a full conversion: both chests and this entity are marked changed
            // and particles are shown before the scan ends.
            input.setChanged();
            output.setChanged();
            this.spawnProcessParticles(level, conversion.output());
            this.setChanged();
            return;
        }
    }

    /**
     * Linear search comparing item identity only, so other stack data plays no part. Returns null
     * when no rule exists for the item.
     */
    private static Conversion findConversion(List<Conversion> conversions, ItemStack source) {
        for (Conversion conversion : conversions) {
            if (source.getItem() == conversion.input()) {
                return conversion;
            }
        }
        return null;
    }

    /**
     * Item particles of the produced item just above the top face, plus electric sparks around the
     * middle of the block, sent through the server level.
     */
    private void spawnProcessParticles(ServerLevel level, Item outputItem) {
        ItemParticleOption particle = new ItemParticleOption(ParticleTypes.ITEM, outputItem);
        level.sendParticles(particle,
                this.worldPosition.getX() + 0.5D, this.worldPosition.getY() + 1.05D, this.worldPosition.getZ() + 0.5D,
                8, 0.25D, 0.18D, 0.25D, 0.03D);
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                this.worldPosition.getX() + 0.5D, this.worldPosition.getY() + 0.65D, this.worldPosition.getZ() + 0.5D,
                7, 0.25D, 0.22D, 0.25D, 0.02D);
    }

    /**
     * Returns null for an unset position, for a position in an unloaded chunk, or when the block
     * entity there is not a chest; tick treats any null as a reason to stop.
     */
    private ChestBlockEntity getChest(ServerLevel level, BlockPos pos) {
        if (pos == null || !level.hasChunkAt(pos)) {
            return null;
        }
        return level.getBlockEntity(pos) instanceof ChestBlockEntity chest ? chest : null;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        // These keys must match the ones read in loadAdditional; the mode is stored as its numeric
        // id.
        output.putBoolean("active", this.active);
        output.putInt("mode", this.mode.id());
        putPos(output, "input", this.inputChestPos);
        putPos(output, "output", this.outputChestPos);
        super.saveAdditional(output);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        this.active = input.getBooleanOr("active", false);
        // If the keys are absent, the machine loads as inactive and the mode comes from id 0.
        this.mode = CryonStackMode.fromId(input.getIntOr("mode", 0));
        this.inputChestPos = readPos(input, "input");
        this.outputChestPos = readPos(input, "output");
        // The counter is not saved, so the first attempt after a load comes a full interval later.
        this.processTicks = 0;
    }

    /**
     * Writes a has_<key> flag and, only for a non-null position, three ints. Example: key input
     * with (3,64,-2) writes has_input=true, input_x=3, input_y=64, input_z=-2.
     */
    private static void putPos(ValueOutput output, String key, BlockPos pos) {
        output.putBoolean("has_" + key, pos != null);
        if (pos != null) {
            output.putInt(key + "_x", pos.getX());
            output.putInt(key + "_y", pos.getY());
            output.putInt(key + "_z", pos.getZ());
        }
    }

    /**
     * Returns null unless has_<key> is true, so a null position round-trips as null.
     */
    private static BlockPos readPos(ValueInput input, String key) {
        if (!input.getBooleanOr("has_" + key, false)) {
            return null;
        }
        return new BlockPos(input.getIntOr(key + "_x", 0), input.getIntOr(key + "_y", 0), input.getIntOr(key + "_z", 0));
    }

    /**
     * One rule: inputCount items of input become outputCount items of output.
     */
    private record Conversion(Item input, int inputCount, Item output, int outputCount) {
    }
}
