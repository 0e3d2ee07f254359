/*
 * A single-slot container block entity that scans the area around itself for blocks matching the
 * item in its slot and shows the matches for a limited time. A call to scan resolves the slot item
 * into target blocks, collects matching positions in loaded chunks, keeps the nearest ones, and
 * sends them to the player as outline payloads while also emitting particles. The static tick then
 * counts down the display window, re-emitting particles periodically and clearing results when it
 * expires. The found list and targets set are shared by scan, tick and the helpers, and the
 * block's ACTIVE property mirrors whether results are on display.
 */
package br.com.lorvivo.cryonutil.block.entity;

import br.com.lorvivo.cryonutil.block.CryonScannerBlock;
import br.com.lorvivo.cryonutil.menu.CryonScannerMenu;
import br.com.lorvivo.cryonutil.network.ScannerOutlinePayload;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class CryonScannerBlockEntity extends BaseContainerBlockEntity {
    /**
     * Half-widths of the search box: 24 each way horizontally and 16 vertically give 49 by 49 by
     * 33, which is 79,233 positions checked per scan.
     */
    private static final int HORIZONTAL_RANGE = 24;
    private static final int VERTICAL_RANGE = 16;
    private static final int MAX_RESULTS = 64;
    /**
     * Length of the display window in server ticks; the same value is sent to the client as each
     * outline's lifetime.
     */
    private static final int DISPLAY_TICKS = 600;

    private NonNullList<ItemStack> items = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<BlockPos> found = new ArrayList<>();
    /**
     * Filled by scan from the slot item and kept until the window ends, so later particle emission
     * can skip found positions whose block no longer matches.
     */
    private final Set<Block> targets = new LinkedHashSet<>();
    private int displayTicks;
    private int particleTick;

    public CryonScannerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CRYON_SCANNER, pos, state);
    }

    /**
     * Returns true only when at least one match is found; each failure after the server-level
     * check clears the player's client outlines and explains the failure in an overlay message.
     */
    public boolean scan(ServerPlayer player) {
        if (!(level instanceof ServerLevel serverLevel)) return false;

        ItemStack filter = items.get(0);
        if (filter.isEmpty()) {
            clearClientOutlines(player);
            player.sendOverlayMessage(Component.translatable("message.cryonutil.scanner_item_required"));
            return false;
        }
        targets.clear();
        targets.addAll(resolveTargets(filter));
        if (targets.isEmpty()) {
            clearClientOutlines(player);
            player.sendOverlayMessage(Component.translatable("message.cryonutil.scanner_invalid_item"));
            return false;
        }

        found.clear();
        for (int x = -HORIZONTAL_RANGE; x <= HORIZONTAL_RANGE; x++) {
            for (int y = -VERTICAL_RANGE; y <= VERTICAL_RANGE; y++) {
                for (int z = -HORIZONTAL_RANGE; z <= HORIZONTAL_RANGE; z++) {
                    BlockPos pos = worldPosition.offset(x, y, z);
                    // Shifting by 4 converts a block coordinate to a chunk coordinate, so unloaded
                    // chunks are skipped and the scan does not force them to load.
                    if (!serverLevel.hasChunk(pos.getX() >> 4, pos.getZ() >> 4)) continue;
                    if (targets.contains(serverLevel.getBlockState(pos).getBlock())) found.add(pos.immutable());
                }
            }
        }
        // Sorting nearest first matters twice: the truncation below keeps the 64 closest matches,
        // and emitOutlines draws its beam to element 0.
        found.sort(Comparator.comparingDouble(candidate -> candidate.distSqr(worldPosition)));
        if (found.size() > MAX_RESULTS) found.subList(MAX_RESULTS, found.size()).clear();
        if (found.isEmpty()) {
            clearClientOutlines(player);
            // Turns the block's ACTIVE state off when nothing matches; displayTicks is left as it
            // was.
            setActive(false);
            player.sendOverlayMessage(Component.translatable("message.cryonutil.scanner_none"));
            return false;
        }

        // Starts a fresh display window and restarts the particle cadence so the next re-emission
        // comes 8 ticks after this scan's own emission.
        displayTicks = DISPLAY_TICKS;
        particleTick = 0;
        setActive(true);
        setChanged();
        player.sendOverlayMessage(Component.translatable("message.cryonutil.scanner_found", found.size()));
        sendClientOutlines(player, serverLevel);
        emitOutlines(serverLevel);
        return true;
    }

    /**
     * Runs only on the server while a window is open; particleTick reaching 8 means a re-emission
     * every 8 ticks, so a full 600-tick window re-emits 75 times, the last on the same call that
     * ends the window.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, CryonScannerBlockEntity scanner) {
        if (level.isClientSide() || !(level instanceof ServerLevel serverLevel) || scanner.displayTicks <= 0) return;
        scanner.displayTicks--;
        scanner.particleTick++;
        if (scanner.particleTick >= 8) {
            scanner.particleTick = 0;
            scanner.emitOutlines(serverLevel);
        }
        // At zero the results and targets are dropped and ACTIVE is cleared, so later ticks return
        // immediately until the next scan.
        if (scanner.displayTicks == 0) {
            scanner.found.clear();
            scanner.targets.clear();
            scanner.setActive(false);
            scanner.setChanged();
        }
    }

    private void clearClientOutlines(ServerPlayer player) {
        ServerPlayNetworking.send(player, ScannerOutlinePayload.clear(worldPosition));
    }

    /**
     * Clears the client first so outlines from an earlier scan are replaced, then sends one
     * payload per position whose block still matches a target.
     */
    private void sendClientOutlines(ServerPlayer player, ServerLevel level) {
        clearClientOutlines(player);
        for (BlockPos pos : found) {
            BlockState state = level.getBlockState(pos);
            if (!targets.contains(state.getBlock())) continue;
            ServerPlayNetworking.send(player, ScannerOutlinePayload.add(
                    worldPosition,
                    pos,
                    colorFor(state.getBlock()),
                    DISPLAY_TICKS
            ));
        }
    }

    // outline colour picked from the block id's path, with a fallback for anything unmatched
    private static int colorFor(Block block) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(block);
        String path = id == null ? "" : id.getPath();
        // Checks run in order and the first substring match wins, so "deepslate_diamond_ore" and
        // "diamond_block" both take the diamond colour, and "nether_gold_ore" takes the gold
        // colour.
        if (path.contains("diamond")) return 3533055;
        if (path.contains("emerald")) return 3932018;
        if (path.contains("redstone")) return 16725320;
        if (path.contains("lapis")) return 4155903;
        if (path.contains("gold")) return 16766011;
        if (path.contains("iron")) return 16765347;
        if (path.contains("copper")) return 16747334;
        if (path.contains("coal")) return 12107980;
        if (path.contains("quartz")) return 16775133;
        if (path.contains("ancient_debris")) return 12611071;
        return 15746303;
    }

    private void emitOutlines(ServerLevel level) {
        // Bounds the loop to the truncated result size, which scan already keeps at 64 or fewer.
        int limit = Math.min(MAX_RESULTS, found.size());
        for (int i = 0; i < limit; i++) {
            BlockPos p = found.get(i);
            // Skips positions in unloaded chunks and blocks that have changed since the scan, such
            // as mined ores.
            if (!level.hasChunk(p.getX() >> 4, p.getZ() >> 4)) continue;
            if (!targets.contains(level.getBlockState(p).getBlock())) continue;
            double x = p.getX(), y = p.getY(), z = p.getZ();
            // electric spark at each corner of the block plus a marker above it
            double[] cornerOffsets = {0.08, 0.92};
            for (double dx : cornerOffsets) for (double dy : cornerOffsets) for (double dz : cornerOffsets) {
                level.sendParticles(ParticleTypes.ELECTRIC_SPARK, x + dx, y + dy, z + dz, 1, 0.0, 0.0, 0.0, 0.0);
            }
            level.sendParticles(ParticleTypes.END_ROD, x + 0.5, y + 1.15, z + 0.5, 1, 0.02, 0.05, 0.02, 0.001);
        }
        // single sweep beam from scanner to the nearest (first sorted) result
        if (!found.isEmpty()) {
            BlockPos nearest = found.get(0);
            double sx = worldPosition.getX() + 0.5, sy = worldPosition.getY() + 1.1, sz = worldPosition.getZ() + 0.5;
            double ex = nearest.getX() + 0.5, ey = nearest.getY() + 0.5, ez = nearest.getZ() + 0.5;
            // The steps run from 1/16 to 16/16 of the way, so no particle sits on the scanner
            // itself and the last lands at the centre of the nearest match.
            for (int i = 1; i <= 16; i++) {
                double t = i / 16.0;
                level.sendParticles(ParticleTypes.ELECTRIC_SPARK, sx + (ex - sx) * t, sy + (ey - sy) * t, sz + (ez - sz) * t, 1, 0.0, 0.0, 0.0, 0.0);
            }
        }
    }

    /**
     * A block item contributes its own block, and the item id's path then adds the matching ore
     * blocks; for example iron_block yields iron_block, iron_ore and deepslate_iron_ore. Only the
     * path is compared, not the namespace. An item that is neither a block item nor listed yields
     * an empty set, which scan reports as an invalid item.
     */
    private static Set<Block> resolveTargets(ItemStack stack) {
        Set<Block> result = new LinkedHashSet<>();
        if (stack.getItem() instanceof BlockItem blockItem) result.add(blockItem.getBlock());
        Identifier itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
        String path = itemId == null ? "" : itemId.getPath();
        switch (path) {
            case "raw_iron", "iron_ingot", "iron_block" -> add(result, "iron_ore", "deepslate_iron_ore");
            case "raw_copper", "copper_ingot", "copper_block" -> add(result, "copper_ore", "deepslate_copper_ore");
            case "raw_gold", "gold_ingot", "gold_block" -> add(result, "gold_ore", "deepslate_gold_ore", "nether_gold_ore");
            case "diamond", "diamond_block" -> add(result, "diamond_ore", "deepslate_diamond_ore");
            case "emerald", "emerald_block" -> add(result, "emerald_ore", "deepslate_emerald_ore");
            case "redstone", "redstone_block" -> add(result, "redstone_ore", "deepslate_redstone_ore");
            case "lapis_lazuli", "lapis_block" -> add(result, "lapis_ore", "deepslate_lapis_ore");
            case "coal", "coal_block" -> add(result, "coal_ore", "deepslate_coal_ore");
            case "quartz", "quartz_block" -> add(result, "nether_quartz_ore");
            case "ancient_debris", "netherite_scrap", "netherite_ingot" -> add(result, "ancient_debris");
            default -> {
            }
        }
        return result;
    }

    private static void add(Set<Block> set, String... ids) {
        for (String id : ids) {
            // Ids are resolved in the minecraft namespace, and an id with no registered block is
            // skipped rather than failing.
            BuiltInRegistries.BLOCK.getOptional(Identifier.fromNamespaceAndPath("minecraft", id)).ifPresent(set::add);
        }
    }

    private void setActive(boolean active) {
        if (level == null) return;
        BlockState state = level.getBlockState(worldPosition);
        // The block is written only when the property exists and actually changes, which avoids
        // redundant updates. Block.UPDATE_ALL updates neighbours and notifies clients.
        if (state.hasProperty(CryonScannerBlock.ACTIVE) && state.getValue(CryonScannerBlock.ACTIVE) != active) {
            level.setBlock(worldPosition, state.setValue(CryonScannerBlock.ACTIVE, active), Block.UPDATE_ALL);
        }
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("block.cryonutil.cryon_scanner");
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
        // The menu is given this entity directly, so it works on the live slot list returned by
        // getItems.
        return new CryonScannerMenu(id, inventory, this);
    }

    @Override
    public int getContainerSize() {
        return 1;
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return items;
    }

    @Override
    protected void setItems(NonNullList<ItemStack> items) {
        this.items = items;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        ContainerHelper.saveAllItems(output, items);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A fresh empty list is made before loading, so a slot absent from the saved data ends up
        // empty instead of keeping earlier contents.
        items = NonNullList.withSize(1, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(input, items);
        // Scan results are never saved, so a reloaded scanner has nothing to show; one that was
        // showing results goes idle on its first tick.
        found.clear();
        targets.clear();
        // A value of 1 lets the next server tick reach zero and clear ACTIVE. This read assumes
        // the block state carries the ACTIVE property.
        displayTicks = getBlockState().getValue(CryonScannerBlock.ACTIVE) ? 1 : 0;
        particleTick = 0;
    }
}
