/*
 * Drives each Cryon machine through TestWorld the way a player would: stone is set under a spot,
 * the block is placed looking east, and chests and item frames are set around it. w.use, screen
 * button presses or Drimx mode payloads then start the machine, and w.tick advances time.
 * Assertions read chest contents through count, the block's ACTIVE property through on, and the
 * last overlay message key and its arguments. They also read dropped item entities and the
 * client's line boxes. The tick counts pin each machine's cycle length, so changing a machine's
 * timing means changing the numbers here.
 */
package br.com.lorvivo.cryonutil;

import static net.minecraft.core.Direction.EAST;
import static net.minecraft.core.Direction.NORTH;
import static net.minecraft.core.Direction.UP;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.lorvivo.cryonutil.block.CryonQuikBlock;
import br.com.lorvivo.cryonutil.block.CryonScannerBlock;
import br.com.lorvivo.cryonutil.block.CryonSecurityBlock;
import br.com.lorvivo.cryonutil.block.CryonStackBlock;
import br.com.lorvivo.cryonutil.block.CryonStackMode;
import br.com.lorvivo.cryonutil.block.CryonTrashBlock;
import br.com.lorvivo.cryonutil.block.DrimxBlock;
import br.com.lorvivo.cryonutil.block.ModBlocks;
import br.com.lorvivo.cryonutil.block.entity.CryonQuikBlockEntity;
import br.com.lorvivo.cryonutil.block.entity.CryonRequestBlockEntity;
import br.com.lorvivo.cryonutil.block.entity.CryonScannerBlockEntity;
import br.com.lorvivo.cryonutil.block.entity.CryonSecurityBlockEntity;
import br.com.lorvivo.cryonutil.block.entity.CryonStackBlockEntity;
import br.com.lorvivo.cryonutil.block.entity.CryonTrashBlockEntity;
import br.com.lorvivo.cryonutil.block.entity.DrimxBlockEntity;
import br.com.lorvivo.cryonutil.client.screen.CryonRequestScreen;
import br.com.lorvivo.cryonutil.client.screen.CryonScannerScreen;
import br.com.lorvivo.cryonutil.client.screen.DrimxModeScreen;
import br.com.lorvivo.cryonutil.network.SelectDrimxModePayload;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/**
 * The machines that work with chests, each placed and used by the player as in the game. The
 * player stands at (0.5, 0, 0.5); machines are placed looking east, so a furnace-like machine
 * faces west and its back is the east side.
 */
class MachineBlocksTest {
    /**
     * JUnit 5 makes a new test instance per method by default, so every test starts in a fresh
     * TestWorld with the player at the spot the class comment gives.
     */
    private final TestWorld w = new TestWorld();

    @Test
    void drimxStartedFromItsScreenDigsTheAreaIntoTheChestAndStops() {
        BlockPos pos = new BlockPos(2, 0, 0);
        DrimxBlockEntity drimx = machine(pos, ModBlocks.DRIMX, DrimxBlockEntity.class);
        // The chest at x 1 is on the machine's west side, its front given the east-looking
        // placement.
        ChestBlockEntity chest = chest(new BlockPos(1, 0, 0));
        // The slot counts return as message arguments 1 to 3 below. The two 2s match the two
        // slices and two rows dug, and the 3 matches the three columns, the width later read back
        // as configuredWidth.
        drimx.setItem(0, new ItemStack(Items.DIRT, 2));
        drimx.setItem(1, new ItemStack(Items.DIRT, 2));
        drimx.setItem(2, new ItemStack(Items.DIRT, 3));
        // The slices ahead (east): x 3..4, rows y 0..1, columns to the left (north) z 0..-2.
        for (BlockPos block : BlockPos.betweenClosed(new BlockPos(3, 0, -2), new BlockPos(5, 1, 0))) {
            stone(block);
        }
        w.use(pos, UP);
        assertInstanceOf(DrimxModeScreen.class, w.client.screen());
        press("screen.cryonutil.start_wall");
        assertEquals("message.cryonutil.activated_area", w.lastMessage());
        assertEquals(List.of(2, 2, 3), w.player.getOverlayMessages().getLast().getArgs().subList(1, 4));
        assertTrue(on(pos, DrimxBlock.ACTIVE));

        // The 100 ticks cover both slices and the stop.
        w.tick(100);
        // 12 = 2 slices x 2 rows x 3 columns, so every stone in x 3..4 ends up in the chest.
        assertEquals(12, count(chest, Items.STONE));
        for (BlockPos block : BlockPos.betweenClosed(new BlockPos(3, 0, -2), new BlockPos(4, 1, 0))) {
            assertFalse(w.level.getBlockState(block).is(Blocks.STONE), block.toString());
        }
        // Two steps forward, then it stops before the third slice.
        assertTrue(w.level.getBlockState(new BlockPos(5, 0, 0)).is(Blocks.STONE));
        // The machine moves with its work: its first spot is air, and the block now stands two
        // blocks east at x 4, switched off.
        assertTrue(w.level.getBlockState(pos).isAir());
        assertTrue(w.level.getBlockState(new BlockPos(4, 0, 0)).is(ModBlocks.DRIMX));
        assertFalse(on(new BlockPos(4, 0, 0), DrimxBlock.ACTIVE));
    }

    @Test
    void drimxNeedsAChestAndTakesTheModePayloadOnlyWithinEightBlocks() {
        // The centre (7.5, 0.5, 0.5) is 7 blocks east and half a block up from the player:
        // sqrt(49.25), about 7.02 blocks, inside the eight-block limit.
        BlockPos near = new BlockPos(7, 0, 0);
        machine(near, ModBlocks.DRIMX, DrimxBlockEntity.class);
        w.use(near, UP);
        press("screen.cryonutil.start_wall");
        // With no chest beside it, the start is refused and ACTIVE stays false.
        assertEquals("message.cryonutil.chest_required", w.lastMessage());
        assertFalse(on(near, DrimxBlock.ACTIVE));

        chest(new BlockPos(6, 0, 0));
        // Once a chest is present, the payload alone starts the machine without a screen, and mode
        // 1 yields the same activated_area message as the start_wall button.
        ClientPlayNetworking.send(new SelectDrimxModePayload(near, 1));
        assertEquals("message.cryonutil.activated_area", w.lastMessage());
        assertTrue(on(near, DrimxBlock.ACTIVE));
        // Using a running Drimx stops it.
        w.use(near, UP);
        assertFalse(on(near, DrimxBlock.ACTIVE));

        // Its centre is sqrt(73.25) blocks from the player.
        BlockPos far = new BlockPos(8, 0, 3);
        // For the centre (8.5, 0.5, 3.5) the sum is 8^2 + 0.5^2 + 3^2 = 73.25, about 8.56 blocks,
        // so the payload is ignored even though a chest is present.
        machine(far, ModBlocks.DRIMX, DrimxBlockEntity.class);
        chest(new BlockPos(9, 0, 3));
        // Comparing the overlay count shows the far payload is dropped silently: no message is
        // sent at all, not just no activation.
        int messages = w.player.getOverlayMessages().size();
        ClientPlayNetworking.send(new SelectDrimxModePayload(far, 1));
        assertFalse(on(far, DrimxBlock.ACTIVE));
        assertEquals(messages, w.player.getOverlayMessages().size());
    }

    @Test
    void quikCarriesSixteenAtATimeToTheFramedThenTheHoldingThenTheNearestChest() {
        BlockPos pos = new BlockPos(2, 0, 0);
        machine(pos, ModBlocks.CRYON_QUIK, CryonQuikBlockEntity.class);
        // The input's 32 ingots make exactly two trips of 16.
        ChestBlockEntity input = chest(new BlockPos(3, 0, 0), new ItemStack(Items.IRON_INGOT, 32));
        // The nearest chest touches the front; only the one behind is the input.
        ChestBlockEntity nearest = chest(new BlockPos(1, 0, 0));
        // This chest already holds one iron ingot, which makes it the holding chest; it is 5
        // blocks south and ends at 17.
        ChestBlockEntity holding = chest(new BlockPos(2, 0, 5), new ItemStack(Items.IRON_INGOT));
        ChestBlockEntity framed = chest(new BlockPos(2, 0, -6));
        // frame() hangs this frame on the north face of the framed chest, in the block at z -7.
        ItemFrame frame = frame(new BlockPos(2, 0, -6), NORTH, Items.IRON_INGOT);
        w.use(pos, UP);
        assertTrue(on(pos, CryonQuikBlock.ACTIVE));

        // A scan every 8 ticks, then a 16-tick trip.
        w.tick(23);
        assertEquals(32, count(input, Items.IRON_INGOT));
        w.tick(1);
        assertEquals(16, count(input, Items.IRON_INGOT));
        assertEquals(16, count(framed, Items.IRON_INGOT));

        // With the frame gone, the next 16 go to the holding chest and empty the input.
        frame.discard();
        w.tick(24);
        assertEquals(17, count(holding, Items.IRON_INGOT));
        assertEquals(0, count(input, Items.IRON_INGOT));

        // Coal matches no frame and no chest holds coal, so it goes to the chest at x 1, one block
        // in front of the machine.
        input.setItem(0, new ItemStack(Items.COAL, 5));
        w.tick(24);
        assertEquals(5, count(nearest, Items.COAL));

        // A second plain use switches the machine off.
        w.use(pos, UP);
        assertFalse(on(pos, CryonQuikBlock.ACTIVE));
    }

    @Test
    void stackCompactsIronIntoBlocksAndDecompactsAfterASneakUse() {
        BlockPos pos = new BlockPos(2, 0, 0);
        machine(pos, ModBlocks.CRYON_STACK, CryonStackBlockEntity.class);
        ChestBlockEntity input = chest(new BlockPos(3, 0, 0), new ItemStack(Items.IRON_INGOT, 18));
        ChestBlockEntity output = chest(new BlockPos(1, 0, 0));
        w.use(pos, UP);
        // Nothing moves in the first 11 ticks; the first block appears on tick 12 and takes 9 of
        // the 18 ingots.
        w.tick(11);
        assertEquals(0, count(output, Items.IRON_BLOCK));
        w.tick(1);
        assertEquals(1, count(output, Items.IRON_BLOCK));
        assertEquals(9, count(input, Items.IRON_INGOT));
        // The second 12-tick cycle turns the remaining 9 ingots into block two.
        w.tick(12);
        assertEquals(2, count(output, Items.IRON_BLOCK));
        assertEquals(0, count(input, Items.IRON_INGOT));

        // A sneaking use switches to decompact mode without turning the running machine off. The
        // shift key is released right after so later uses are plain.
        w.player.setShiftKeyDown(true);
        w.use(pos, UP);
        w.player.setShiftKeyDown(false);
        assertEquals("message.cryonutil.stack_mode_decompact", w.lastMessage());
        assertTrue(on(pos, CryonStackBlock.ACTIVE));
        // One iron block in slot 0 becomes 9 ingots in the output after one 12-tick cycle.
        input.setItem(0, new ItemStack(Items.IRON_BLOCK));
        w.tick(12);
        assertEquals(0, count(input, Items.IRON_BLOCK));
        assertEquals(9, count(output, Items.IRON_INGOT));

        w.use(pos, UP);
        assertFalse(on(pos, CryonStackBlock.ACTIVE));
    }

    @Test
    void trashDeletesUpTo64FramedItemsEachCycleAndKeepsTheRest() {
        BlockPos pos = new BlockPos(2, 0, 0);
        machine(pos, ModBlocks.CRYON_TRASH, CryonTrashBlockEntity.class);
        // There are 80 cobblestone over two stacks plus 10 dirt; only the framed item may be
        // deleted.
        ChestBlockEntity input = chest(new BlockPos(3, 0, 0),
            new ItemStack(Items.COBBLESTONE, 40), new ItemStack(Items.COBBLESTONE, 40), new ItemStack(Items.DIRT, 10));
        // The frame hangs on the input chest's east face, in the block at (4, 0, 0), and shows
        // cobblestone.
        frame(new BlockPos(3, 0, 0), EAST, Items.COBBLESTONE);
        w.use(pos, UP);
        // The first cycle fires on tick 20 and deletes 64 of the 80, leaving 16. The next cycle at
        // tick 40 takes the last 16, under the 64 cap.
        w.tick(19);
        assertEquals(80, count(input, Items.COBBLESTONE));
        w.tick(1);
        assertEquals(16, count(input, Items.COBBLESTONE));
        w.tick(20);
        assertEquals(0, count(input, Items.COBBLESTONE));
        assertEquals(10, count(input, Items.DIRT));

        w.use(pos, UP);
        assertFalse(on(pos, CryonTrashBlock.ACTIVE));
    }

    @Test
    void securityKillsAMonsterInItsAreaAndCollectsTheDropsIntoTheChest() {
        // A 3 by 3 stone floor at y 0 around x 2, z 0 carries the machine at y 1 and the chest
        // behind it.
        for (BlockPos block : BlockPos.betweenClosed(new BlockPos(1, 0, -1), new BlockPos(3, 0, 1))) {
            stone(block);
        }
        BlockPos pos = new BlockPos(2, 1, 0);
        machine(pos, ModBlocks.CRYON_SECURITY, CryonSecurityBlockEntity.class);
        ChestBlockEntity chest = chest(new BlockPos(3, 1, 0));
        // The zombies stand east of the player at x 6.5 and x 20.5; only the first is expected to
        // die.
        Zombie inside = zombie(6.5D);
        Zombie outside = zombie(20.5D);
        inside.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
        // A loose cobblestone stack at x 9.5 checks that ground items are gathered too, not only
        // kill drops.
        w.level.addFreshEntity(new ItemEntity(w.level, 9.5D, 1.0D, 0.5D, new ItemStack(Items.COBBLESTONE, 5)));
        w.use(pos, UP);
        assertEquals("message.cryonutil.security_activated", w.lastMessage());

        // Within 8 ticks the kill, the sword drop and the cobblestone pickup all reach the chest,
        // and no item entity is left within 30 blocks of the machine.
        w.tick(8);
        assertFalse(inside.isAlive());
        assertTrue(outside.isAlive());
        assertEquals(1, count(chest, Items.IRON_SWORD));
        assertEquals(5, count(chest, Items.COBBLESTONE));
        assertTrue(w.level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(30.0D)).isEmpty());

        w.use(pos, UP);
        assertFalse(on(pos, CryonSecurityBlock.ACTIVE));

        // Drops a full chest can't take wait in the machine and come out when it is broken.
        for (int slot = 0; slot < chest.getContainerSize(); slot++) {
            // A single chest has 27 slots, and filling each with 64 dirt leaves no room for the
            // gold.
            chest.setItem(slot, new ItemStack(Items.DIRT, 64));
        }
        w.level.addFreshEntity(new ItemEntity(w.level, 6.5D, 1.0D, 0.5D, new ItemStack(Items.GOLD_INGOT, 3)));
        // dropped() looks only inside the machine's own block, so gold counted there is not the
        // stack spawned at x 6.5.
        w.tick(1);
        w.hold(new ItemStack(Items.NETHERITE_PICKAXE));
        w.player.gameMode.destroyBlock(pos);
        // Breaking the machine yields the waiting 3 gold plus the machine itself as one item.
        assertEquals(Set.of("3 gold_ingot", "1 cryon_security"), dropped(pos));
    }

    @Test
    void requestButtonMovesTheSampleCountFromChestsInRangeIntoTheChestBehind() {
        BlockPos pos = new BlockPos(2, 0, 0);
        CryonRequestBlockEntity request = machine(pos, ModBlocks.CRYON_REQUEST, CryonRequestBlockEntity.class);
        ChestBlockEntity behind = chest(new BlockPos(3, 0, 0));
        // The nearer source also touches the block, on a side tried before the back in
        // Direction order, yet the chest behind receives.
        ChestBlockEntity near = chest(new BlockPos(2, 0, 1), new ItemStack(Items.IRON_INGOT, 3));
        // The far chest holds stone in slot 0 and iron in slot 1; the stone must be left alone.
        ChestBlockEntity far = chest(new BlockPos(10, 0, 0), new ItemStack(Items.STONE, 4), new ItemStack(Items.IRON_INGOT, 10));
        // The sample asks for 5 ingots: 3 come from the nearer chest and 2 from the far chest's
        // 10, leaving 8.
        request.setItem(0, new ItemStack(Items.IRON_INGOT, 5));
        w.use(pos, UP);
        assertInstanceOf(CryonRequestScreen.class, w.client.screen());
        press("screen.cryonutil.request_button");
        assertEquals("message.cryonutil.request_delivered", w.lastMessage());
        assertEquals(5, count(behind, Items.IRON_INGOT));
        assertEquals(0, count(near, Items.IRON_INGOT));
        assertEquals(8, count(far, Items.IRON_INGOT));
        assertEquals(4, count(far, Items.STONE));
    }

    @Test
    void scannerButtonOutlinesTheOresInRangeOnTheClientFor600Ticks() {
        BlockPos pos = new BlockPos(2, 0, 0);
        CryonScannerBlockEntity scanner = machine(pos, ModBlocks.CRYON_SCANNER, CryonScannerBlockEntity.class);
        // Measured from the machine, below is 3 east, 3 down and 4 south, away is 22 west and 10
        // up, and tooHigh is straight above at 17 up; the found count of 2 leaves tooHigh out.
        BlockPos below = new BlockPos(5, -3, 4);
        BlockPos away = new BlockPos(-20, 10, 2);
        BlockPos tooHigh = new BlockPos(2, 17, 0);
        for (BlockPos ore : List.of(below, away, tooHigh)) {
            w.level.setBlockAndUpdate(ore, Blocks.DIAMOND_ORE.defaultBlockState());
        }
        // Here a diamond sample makes diamond ore the target block.
        scanner.setItem(0, new ItemStack(Items.DIAMOND));
        w.use(pos, UP);
        assertInstanceOf(CryonScannerScreen.class, w.client.screen());
        press("screen.cryonutil.scan_button");
        assertEquals("message.cryonutil.scanner_found", w.lastMessage());
        // The single message argument is the number of blocks found.
        assertEquals(List.of(2), w.player.getOverlayMessages().getLast().getArgs());
        assertTrue(on(pos, CryonScannerBlock.ACTIVE));
        assertTrue(outlined(below) && outlined(away));
        assertFalse(outlined(tooHigh));

        // ACTIVE and the outlines hold through tick 599 and both clear on tick 600.
        w.tick(599);
        assertTrue(on(pos, CryonScannerBlock.ACTIVE));
        assertTrue(outlined(below));
        w.tick(1);
        assertFalse(on(pos, CryonScannerBlock.ACTIVE));
        assertFalse(outlined(below) || outlined(away));
    }

    @Test
    void machinesWithoutTheirSetupTellThePlayerAndStayIdle() {
        BlockPos quik = new BlockPos(2, 0, 0);
        machine(quik, ModBlocks.CRYON_QUIK, CryonQuikBlockEntity.class);
        // The only chest is three blocks south, not behind the machine, so there is no input.
        chest(new BlockPos(2, 0, 3));
        w.use(quik, UP);
        assertEquals("message.cryonutil.quik_input_required", w.lastMessage());
        assertFalse(on(quik, CryonQuikBlock.ACTIVE));

        BlockPos stack = new BlockPos(2, 0, -2);
        machine(stack, ModBlocks.CRYON_STACK, CryonStackBlockEntity.class);
        // Only the input chest behind is set and the front is empty, so there is no output.
        chest(new BlockPos(3, 0, -2));
        w.use(stack, UP);
        assertEquals("message.cryonutil.stack_output_required", w.lastMessage());
        assertFalse(on(stack, CryonStackBlock.ACTIVE));

        BlockPos trash = new BlockPos(2, 0, -4);
        machine(trash, ModBlocks.CRYON_TRASH, CryonTrashBlockEntity.class);
        // The input chest is present but carries no item frame.
        chest(new BlockPos(3, 0, -4));
        w.use(trash, UP);
        assertEquals("message.cryonutil.trash_filter_required", w.lastMessage());
        assertFalse(on(trash, CryonTrashBlock.ACTIVE));

        // Nothing is built below; set() leaves it facing north, so its back is south.
        BlockPos security = new BlockPos(-2, 3, 0);
        w.set(security, ModBlocks.CRYON_SECURITY, CryonSecurityBlockEntity.class);
        chest(security.relative(Direction.SOUTH));
        w.use(security, UP);
        assertEquals("message.cryonutil.security_structure_required", w.lastMessage());
        assertFalse(on(security, CryonSecurityBlock.ACTIVE));
        // A sneaking use still reports the area size, 6 by 6, even without the structure.
        w.player.setShiftKeyDown(true);
        w.use(security, UP);
        w.player.setShiftKeyDown(false);
        assertEquals("message.cryonutil.security_area_size", w.lastMessage());
        assertEquals(List.of(6, 6), w.player.getOverlayMessages().getLast().getArgs());

        BlockPos request = new BlockPos(-2, 0, -2);
        machine(request, ModBlocks.CRYON_REQUEST, CryonRequestBlockEntity.class);
        // The chest behind is set, but the sample slot is empty.
        chest(new BlockPos(-1, 0, -2));
        w.use(request, UP);
        press("screen.cryonutil.request_button");
        assertEquals("message.cryonutil.request_item_required", w.lastMessage());

        BlockPos scanner = new BlockPos(-2, 0, -4);
        // An echo shard is a sample the scanner rejects, so no scan starts.
        machine(scanner, ModBlocks.CRYON_SCANNER, CryonScannerBlockEntity.class).setItem(0, new ItemStack(Items.ECHO_SHARD));
        w.use(scanner, UP);
        press("screen.cryonutil.scan_button");
        assertEquals("message.cryonutil.scanner_invalid_item", w.lastMessage());
        assertFalse(on(scanner, CryonScannerBlock.ACTIVE));
    }

    @Test
    void everyMachineKeepsItsStateThroughSaveAndLoad() {
        DrimxBlockEntity drimx = machine(new BlockPos(2, 0, 0), ModBlocks.DRIMX, DrimxBlockEntity.class);
        chest(new BlockPos(1, 0, 0));
        // Only slot 2 is set, to 3, and it returns as configuredWidth after reload.
        drimx.setItem(2, new ItemStack(Items.DIRT, 3));
        ClientPlayNetworking.send(new SelectDrimxModePayload(new BlockPos(2, 0, 0), 0));
        // One step of the floor run done, one tick into the next.
        w.tick(7);

        CryonQuikBlockEntity quik = machine(new BlockPos(2, 0, -3), ModBlocks.CRYON_QUIK, CryonQuikBlockEntity.class);
        chest(new BlockPos(3, 0, -3));
        // The chest at x 3 is behind this machine, so it serves as the input and the machine
        // starts.
        w.use(quik.getBlockPos(), UP);

        CryonStackBlockEntity stack = machine(new BlockPos(2, 0, -6), ModBlocks.CRYON_STACK, CryonStackBlockEntity.class);
        chest(new BlockPos(3, 0, -6));
        chest(new BlockPos(1, 0, -6));
        // A sneak use first selects decompact, then a plain use follows; the reload expects the
        // machine active in DECOMPACT mode.
        w.player.setShiftKeyDown(true);
        w.use(stack.getBlockPos(), UP);
        w.player.setShiftKeyDown(false);
        w.use(stack.getBlockPos(), UP);

        CryonTrashBlockEntity trash = machine(new BlockPos(-2, 0, 0), ModBlocks.CRYON_TRASH, CryonTrashBlockEntity.class);
        chest(new BlockPos(-1, 0, 0));
        // The frame on top of the chest at (-1, 0, 0), behind the west-facing trash, gives it a
        // cobblestone filter.
        frame(new BlockPos(-1, 0, 0), UP, Items.COBBLESTONE);
        w.use(trash.getBlockPos(), UP);

        CryonSecurityBlockEntity security = machine(new BlockPos(-2, 1, -3), ModBlocks.CRYON_SECURITY, CryonSecurityBlockEntity.class);
        chest(new BlockPos(-1, 1, -3));
        // The security gets the same sneak-then-use sequence and must come back active.
        w.player.setShiftKeyDown(true);
        w.use(security.getBlockPos(), UP);
        w.player.setShiftKeyDown(false);
        w.use(security.getBlockPos(), UP);

        CryonRequestBlockEntity request = machine(new BlockPos(-2, 0, -6), ModBlocks.CRYON_REQUEST, CryonRequestBlockEntity.class);
        // The request and scanner stay idle; after reload only their sample slots are checked.
        request.setItem(0, new ItemStack(Items.IRON_INGOT, 5));
        CryonScannerBlockEntity scanner = machine(new BlockPos(-5, 0, 0), ModBlocks.CRYON_SCANNER, CryonScannerBlockEntity.class);
        scanner.setItem(0, new ItemStack(Items.DIAMOND));

        // Each reload also compares a second save with the first, so any field lost on load fails
        // there first.
        DrimxBlockEntity loadedDrimx = reload(drimx);
        assertTrue(loadedDrimx.isActive());
        assertEquals(3, loadedDrimx.configuredWidth());
        assertTrue(reload(quik).isActive());
        assertTrue(reload(stack).isActive());
        assertEquals(CryonStackMode.DECOMPACT, reload(stack).getMode());
        assertTrue(reload(trash).isActive());
        assertTrue(reload(security).isActive());
        assertEquals(5, reload(request).getItem(0).getCount());
        assertEquals(Items.DIAMOND, reload(scanner).getItem(0).getItem());
    }

    @Test
    void brokenDrimxRequestAndScannerGiveTheirStacksBack() {
        DrimxBlockEntity drimx = machine(new BlockPos(2, 0, 0), ModBlocks.DRIMX, DrimxBlockEntity.class);
        // The three Drimx slots hold different items, so each drop can be told apart by name.
        drimx.setItem(0, new ItemStack(Items.IRON_INGOT, 4));
        drimx.setItem(1, new ItemStack(Items.STONE, 6));
        drimx.setItem(2, new ItemStack(Items.DIAMOND, 2));
        machine(new BlockPos(-2, 0, 0), ModBlocks.CRYON_REQUEST, CryonRequestBlockEntity.class).setItem(0, new ItemStack(Items.IRON_INGOT, 5));
        machine(new BlockPos(0, 0, 3), ModBlocks.CRYON_SCANNER, CryonScannerBlockEntity.class).setItem(0, new ItemStack(Items.DIAMOND));
        // All three machines are broken from the same player position with a netherite pickaxe
        // held.
        w.hold(new ItemStack(Items.NETHERITE_PICKAXE));
        for (BlockPos pos : List.of(new BlockPos(2, 0, 0), new BlockPos(-2, 0, 0), new BlockPos(0, 0, 3))) {
            w.player.gameMode.destroyBlock(pos);
        }
        // Each set holds the stored stacks plus one item of the machine itself.
        assertEquals(Set.of("4 iron_ingot", "6 stone", "2 diamond", "1 drimx"), dropped(new BlockPos(2, 0, 0)));
        assertEquals(Set.of("5 iron_ingot", "1 cryon_request"), dropped(new BlockPos(-2, 0, 0)));
        assertEquals(Set.of("1 diamond", "1 cryon_scanner"), dropped(new BlockPos(0, 0, 3)));
    }

    private Set<String> dropped(BlockPos pos) {
        // new AABB(pos) is the one-block cube, so only items lying in that block are counted.
        List<ItemEntity> items = w.level.getEntitiesOfClass(ItemEntity.class, new AABB(pos));
        Set<String> stacks = items.stream().map(item -> item.getItem().getCount() + " " + BuiltInRegistries.ITEM.getKey(item.getItem().getItem()).getPath()).collect(Collectors.toSet());
        // Two entities with the same count and item would merge in the set; this check fails the
        // test instead of hiding a duplicate drop.
        assertEquals(items.size(), stacks.size());
        return stacks;
    }

    /**
     * Saves the block entity, loads the data into a new one for the same block, and checks that
     * the new one saves exactly the same data.
     */
    @SuppressWarnings("unchecked")
    private static <T extends BlockEntity> T reload(T blockEntity) {
        CompoundTag saved = blockEntity.saveWithoutMetadata(HolderLookup.Provider.EMPTY);
        // The block must be a BaseEntityBlock; newBlockEntity builds a blank entity with the same
        // position and state to load into.
        BlockEntity loaded = ((BaseEntityBlock) blockEntity.getBlockState().getBlock()).newBlockEntity(blockEntity.getBlockPos(), blockEntity.getBlockState());
        loaded.loadWithComponents(new ValueInput(saved));
        // The entity's simple class name labels a failing comparison.
        assertEquals(saved, loaded.saveWithoutMetadata(HolderLookup.Provider.EMPTY), blockEntity.getClass().getSimpleName());
        return (T) loaded;
    }

    /**
     * Stone under pos, then the player places the block on it looking east.
     */
    private <T extends BlockEntity> T machine(BlockPos pos, Block block, Class<T> type) {
        stone(pos.below());
        w.place(pos, block, EAST);
        // type.cast throws ClassCastException when the block entity at pos is not a T.
        return type.cast(w.level.getBlockEntity(pos));
    }

    private void stone(BlockPos pos) {
        w.level.setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
    }

    private ChestBlockEntity chest(BlockPos pos, ItemStack... stacks) {
        // w.set places the chest directly, not through a player use; the stacks fill slots 0, 1, 2
        // and on, in the order given.
        ChestBlockEntity chest = w.set(pos, Blocks.CHEST, ChestBlockEntity.class);
        for (int slot = 0; slot < stacks.length; slot++) {
            chest.setItem(slot, stacks[slot]);
        }
        return chest;
    }

    private ItemFrame frame(BlockPos chest, Direction face, Item shown) {
        // Here chest is only a position: the frame goes in the neighbouring block on that face,
        // facing that way, so it hangs on that face of the chest.
        ItemFrame frame = new ItemFrame(w.level, chest.relative(face), face);
        frame.setItem(new ItemStack(shown));
        w.level.addFreshEntity(frame);
        return frame;
    }

    private Zombie zombie(double x) {
        // Every zombie stands at y 1 and z 0.5, so callers choose only x.
        Zombie zombie = EntityTypes.ZOMBIE.create(w.level, EntitySpawnReason.TRIGGERED);
        zombie.setPos(x, 1.0D, 0.5D);
        w.level.addFreshEntity(zombie);
        return zombie;
    }

    private static int count(Container container, Item item) {
        int total = 0;
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            // Only slots holding the item add their count; empty slots and other items add 0.
            total += container.getItem(slot).is(item) ? container.getItem(slot).getCount() : 0;
        }
        return total;
    }

    private boolean on(BlockPos pos, BooleanProperty active) {
        // The caller must pass the ACTIVE property of the block actually at pos.
        return w.level.getBlockState(pos).getValue(active);
    }

    /**
     * Presses the button of the open screen that shows the given text key.
     */
    private void press(String key) {
        // orElseThrow fails the test with NoSuchElementException when the open screen has no
        // button with that key.
        w.client.screen().children().stream().filter(button -> button.getMessage().getKey().equals(key)).findFirst().orElseThrow().onPress();
    }

    /**
     * Whether the client draws a line box around the block.
     */
    private boolean outlined(BlockPos pos) {
        // Shrinking the unit box by 0.5 on every side leaves a zero-size box at the block centre,
        // e.g. (5.5, -2.5, 4.5) for (5, -3, 4). w.fromCamera then maps it into the space of the
        // drawn boxes.
        AABB centre = w.fromCamera(new AABB(pos).inflate(-0.5D));
        // A line box counts only when it strictly contains that centre on all three axes; a box
        // whose edge passes exactly through it does not.
        return w.client.renderLevel().stream().map(line -> line.box()).anyMatch(box ->
            box.minX() < centre.minX() && centre.minX() < box.maxX()
                && box.minY() < centre.minY() && centre.minY() < box.maxY()
                && box.minZ() < centre.minZ() && centre.minZ() < box.maxZ());
    }
}
