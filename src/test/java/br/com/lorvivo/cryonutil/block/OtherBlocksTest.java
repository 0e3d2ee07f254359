/*
 * Exercises several of the mod's blocks in a TestWorld: a lantern that follows its owner, a repair
 * station, an XP tank, the door flash, the subtitle panel and the tree block. It also checks the
 * drop rule shared by every block the mod registers. Each test builds its own world and places
 * blocks with set, place or setBlockAndUpdate. It then drives them through use, tick and
 * destroyBlock as a player would. Results are read back from block state properties, block
 * entities, the player's experience and inventory, and the sounds and particles the level records.
 */
package br.com.lorvivo.cryonutil.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.lorvivo.cryonutil.TestWorld;
import br.com.lorvivo.cryonutil.block.entity.CryonDoorFlashBlockEntity;
import br.com.lorvivo.cryonutil.block.entity.CryonLanternFollowBlockEntity;
import br.com.lorvivo.cryonutil.block.entity.CryonTreeBlockEntity;
import br.com.lorvivo.cryonutil.block.entity.CryonXpTankBlockEntity;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class OtherBlocksTest {
    /**
     * True only while the block at pos is still the follow lantern with the given ACTIVE value;
     * once the lantern has moved away the old spot is air and this returns false instead of
     * failing.
     */
    private static boolean lantern(TestWorld w, BlockPos pos, boolean active) {
        BlockState state = w.level.getBlockState(pos);
        return state.is(ModBlocks.CRYON_LANTERN_FOLLOW) && state.getValue(CryonLanternFollowBlock.ACTIVE) == active;
    }

    /**
     * Stands the player on the centre of column x, at y 0 and z 0.5, then runs the given ticks so
     * the lantern can react to the new spot.
     */
    private static void walk(TestWorld w, int x, int ticks) {
        w.player.setPos(x + 0.5D, 0.0D, 0.5D);
        w.tick(ticks);
    }

    @Test
    void lanternFollowsItsOwnerAndStopsWhenTheyLeave() {
        TestWorld w = new TestWorld();
        BlockPos start = new BlockPos(-3, 0, 0);
        w.set(start, ModBlocks.CRYON_LANTERN_FOLLOW, CryonLanternFollowBlockEntity.class);
        // Using the lantern switches it on; the using player is the one whose removal later stops
        // it.
        w.use(start, Direction.UP);
        assertTrue(lantern(w, start, true));
        // Walking east to x=4: one block per 5 ticks toward (2,0,0), two behind; it settles within
        // the documented tolerance (squared distance <= 2), i.e. on (1,0,0).
        walk(w, 4, 5);
        // After 5 ticks it has taken one step from x -3 to -2 and the old spot is air, so the
        // block is moved rather than copied.
        assertTrue(lantern(w, new BlockPos(-2, 0, 0), true));
        assertTrue(w.level.getBlockState(start).isAir());
        // Thirty more ticks would allow six steps, but it stops after three, at x 1, whose squared
        // distance to the target at x 2 is 1.
        w.tick(30);
        assertTrue(lantern(w, new BlockPos(1, 0, 0), true));
        // More than 11 blocks away it goes straight to the spot two behind; at exactly 11 it steps.
        walk(w, 20, 5);
        assertTrue(lantern(w, new BlockPos(18, 0, 0), true));
        // From 18 to 29 is exactly 11, so it takes only its single step to 19.
        walk(w, 29, 5);
        assertTrue(lantern(w, new BlockPos(19, 0, 0), true));
        // The owner leaves: the lantern stops where it is.
        w.server.getPlayerList().remove(w.player);
        walk(w, 40, 10);
        assertTrue(lantern(w, new BlockPos(19, 0, 0), false));
    }

    @Test
    void repairStationHelpsThenRepairsForALevelAndAnIngotExceptInCreative() {
        TestWorld w = new TestWorld();
        BlockPos pos = new BlockPos(0, 0, 2);
        w.level.setBlockAndUpdate(pos, ModBlocks.CRYON_REPAIR_STATION.defaultBlockState());
        w.use(pos, Direction.UP);
        // An empty hand gets the help message, while a held item that is not damaged gets its own
        // refusal.
        assertEquals("message.cryonutil.repair_help", w.lastMessage());
        ItemStack sword = w.hold(new ItemStack(Items.IRON_SWORD));
        w.use(pos, Direction.UP);
        assertEquals("message.cryonutil.repair_need_damaged", w.lastMessage());
        sword.setDamageValue(200);
        w.player.giveExperienceLevels(1);
        // With a level but no iron ingot the station refuses, and the next asserts show that
        // neither the damage nor the level was spent.
        w.use(pos, Direction.UP);
        assertEquals("message.cryonutil.repair_need_iron", w.lastMessage());
        assertEquals(200, sword.getDamageValue());
        assertEquals(1, w.player.experienceLevel);
        w.player.getInventory().add(new ItemStack(Items.IRON_INGOT));
        w.use(pos, Direction.UP);
        // The repair is a quarter of the iron sword's 250 durability with integer division, 62, so
        // damage goes from 200 to 138, and the level and the one ingot are both used up.
        assertEquals(200 - 250 / 4, sword.getDamageValue());
        assertEquals(0, w.player.experienceLevel);
        assertEquals(-1, w.player.getInventory().findSlotMatchingItem(new ItemStack(Items.IRON_INGOT)));
        // In creative the repair still happens at level 0 with no ingot: 138 - 62 = 76.
        w.player.getAbilities().instabuild = true;
        w.use(pos, Direction.UP);
        assertEquals(200 - 2 * (250 / 4), sword.getDamageValue());
        assertEquals("message.cryonutil.repair_done", w.lastMessage());
    }

    @Test
    void xpTankStoresPointsByUseAndDropsThemWhenBroken() {
        TestWorld w = new TestWorld();
        BlockPos pos = new BlockPos(0, 0, 2);
        CryonXpTankBlockEntity tank = w.set(pos, ModBlocks.CRYON_XP_TANK, CryonXpTankBlockEntity.class);
        // Never more than the player has, nor more than fits; LEVEL by thirds of the capacity.
        w.player.giveExperiencePoints(5);
        Map<Integer, Integer> levelFirstAt = new TreeMap<>();
        // With only 5 points the use moves those 5, so the tank never takes more than the player
        // holds.
        w.use(pos, Direction.UP);
        assertEquals(0, w.player.totalExperience);
        w.player.giveExperiencePoints(2000);
        // Each use moves 10 points, so before each use the store reads 5, 15, 25 and so on.
        // putIfAbsent keeps the first store seen at each LEVEL, and the final uses are capped at
        // 1200.
        for (int i = 0; i < 121; i++) {
            levelFirstAt.putIfAbsent(w.level.getBlockState(pos).getValue(CryonXpTankBlock.LEVEL), tank.getStoredXp());
            w.use(pos, Direction.UP);
        }
        // 405 and 805 are the first stores past 400 and 800, a third and two thirds of 1200; a
        // store of 5 already reads LEVEL 1.
        assertEquals(Map.of(1, 5, 2, 405, 3, 805), levelFirstAt);
        assertEquals(1200, tank.getStoredXp());
        // The player keeps 5 + 2000 - 1200 = 805 points.
        assertEquals(805, w.player.totalExperience);
        // Sneaking reverses the transfer: one use gives 10 points back.
        w.player.setShiftKeyDown(true);
        w.use(pos, Direction.UP);
        assertEquals(1190, tank.getStoredXp());
        assertEquals(815, w.player.totalExperience);
        // A fresh block entity loaded from the saved data must report the same 1190, so the stored
        // amount survives a save and load.
        CryonXpTankBlockEntity loaded = new CryonXpTankBlockEntity(pos, w.level.getBlockState(pos));
        loaded.loadWithComponents(new ValueInput(tank.saveWithoutMetadata(HolderLookup.Provider.EMPTY)));
        assertEquals(1190, loaded.getStoredXp());
        w.player.gameMode.destroyBlock(pos);
        assertTrue(w.level.getBlockState(pos).isAir());
        // Breaking the tank releases its whole store as orbs whose values add up to 1190.
        assertEquals(1190, w.level.getAllEntities().stream().filter(e -> e instanceof ExperienceOrb)
            .mapToInt(e -> ((ExperienceOrb) e).getValue()).sum());
    }

    @Test
    void xpTankTakesOnlyThePointsThePlayersLevelAndBarHold() {
        TestWorld w = new TestWorld();
        BlockPos pos = new BlockPos(0, 0, 2);
        BlockPos station = new BlockPos(0, 0, 4);
        CryonXpTankBlockEntity tank = w.set(pos, ModBlocks.CRYON_XP_TANK, CryonXpTankBlockEntity.class);
        w.level.setBlockAndUpdate(station, ModBlocks.CRYON_REPAIR_STATION.defaultBlockState());
        // Level 5 holds 55 points: 10 leave level 4 with 5 of its 15.
        w.player.giveExperienceLevels(5);
        w.use(pos, Direction.UP);
        assertEquals(10, tank.getStoredXp());
        assertEquals(4, w.player.experienceLevel);
        assertEquals(5.0F / 15.0F, w.player.experienceProgress, 1.0E-6F);
        // The repair takes level 4; level 3 and a third of its bar hold 27 + 4 points.
        w.hold(new ItemStack(Items.IRON_SWORD)).setDamageValue(100);
        w.player.getInventory().add(new ItemStack(Items.IRON_INGOT));
        // The repair spends one level, from 4 to 3.
        w.use(station, Direction.UP);
        assertEquals(3, w.player.experienceLevel);
        // Five uses move the player's 31 points as 10, 10, 10 and 1, and the fifth takes nothing,
        // so the tank ends at 10 + 31 = 41 and the player at level 0 with an empty bar.
        for (int i = 0; i < 5; i++) {
            w.use(pos, Direction.UP);
        }
        assertEquals(41, tank.getStoredXp());
        assertEquals(0, w.player.experienceLevel);
        assertEquals(0.0F, w.player.experienceProgress);
        // The sword is put away first, because a sneaking use with an item in hand does not reach
        // the block, as the door test also shows.
        w.hold(ItemStack.EMPTY);
        w.player.setShiftKeyDown(true);
        // Five sneaking uses drain all 41 points, and the last ones find the tank empty.
        for (int i = 0; i < 5; i++) {
            w.use(pos, Direction.UP);
        }
        // The 41 points come back: 40 make level 4, one is on its bar.
        assertEquals(0, tank.getStoredXp());
        assertEquals(4, w.player.experienceLevel);
        assertEquals(1.0F / 15.0F, w.player.experienceProgress, 1.0E-6F);
    }

    @Test
    void eachBlockDropsItsItemForAPickaxeAndNothingByHand() {
        TestWorld w = new TestWorld();
        // Collects every registered block in the cryonutil namespace; the count of 13 fails when
        // one is added or removed, so no block escapes the check.
        List<Block> blocks = BuiltInRegistries.BLOCK.entries().entrySet().stream()
            .filter(entry -> entry.getKey().getNamespace().equals("cryonutil")).map(Map.Entry::getValue).toList();
        assertEquals(13, blocks.size());
        int x = 0;
        for (Block block : blocks) {
            for (ItemStack tool : List.of(new ItemStack(Items.NETHERITE_PICKAXE), ItemStack.EMPTY)) {
                // Each placement moves 3 blocks east, so drops from one block never land in the
                // next one's box.
                BlockPos pos = new BlockPos(x += 3, 0, 6);
                // A stone underneath gives each placed block a solid block below it.
                w.level.setBlockAndUpdate(pos.below(), Blocks.STONE.defaultBlockState());
                w.place(pos, block, Direction.NORTH);
                assertTrue(w.level.getBlockState(pos).is(block), block::toString);
                w.hold(tool);
                w.player.gameMode.destroyBlock(pos);
                assertTrue(w.level.getBlockState(pos).isAir());
                List<Item> drops = w.level.getEntitiesOfClass(ItemEntity.class, new AABB(pos)).stream().map(item -> item.getItem().getItem()).toList();
                // A pickaxe drops exactly the block's own item, and an empty hand drops nothing.
                assertEquals(tool.isEmpty() ? List.of() : List.of(block.asItem()), drops, block::toString);
            }
        }
        // An empty tank gives no orbs.
        assertEquals(List.of(), w.level.getEntitiesOfClass(ExperienceOrb.class, new AABB(0, -1, 5, x + 1, 2, 7)));
    }

    @Test
    void subtitlePanelUseTogglesActive() {
        TestWorld w = new TestWorld();
        BlockPos pos = new BlockPos(0, 0, 2);
        w.level.setBlockAndUpdate(pos, ModBlocks.CRYON_SUBTITLE_PANEL.defaultBlockState());
        // Each use flips ACTIVE, starting from false in the default state.
        w.use(pos, Direction.UP);
        assertTrue(w.level.getBlockState(pos).getValue(CryonSubtitlePanelBlock.ACTIVE));
        w.use(pos, Direction.UP);
        assertFalse(w.level.getBlockState(pos).getValue(CryonSubtitlePanelBlock.ACTIVE));
    }

    private static int plings(TestWorld w) {
        // Counts note block pling sounds among all the sounds the level has recorded, so the count
        // only grows within a test.
        return Collections.frequency(w.level.getPlayedSounds(), SoundEvents.NOTE_BLOCK_PLING.value());
    }

    private static boolean lit(TestWorld w, BlockPos pos) {
        // Reads LIT directly, so it may only be called while a door flash block stands at pos.
        return w.level.getBlockState(pos).getValue(CryonDoorFlashBlock.LIT);
    }

    @Test
    void openingADoorByHandFlashesTheLevelsFlashBlocksFor60Ticks() {
        TestWorld w = new TestWorld();
        // The flash sits far from the door, in chunk (2, 0) since 40 >> 4 = 2, showing that one
        // door opening reaches flash blocks anywhere in the level.
        BlockPos flash = new BlockPos(40, 0, 0);
        BlockPos door = new BlockPos(-300, 0, 200);
        w.set(flash, ModBlocks.CRYON_DOOR_FLASH, CryonDoorFlashBlockEntity.class);
        BlockPos ironDoor = new BlockPos(-300, 0, 202);
        w.level.setBlockAndUpdate(door, Blocks.OAK_DOOR.defaultBlockState());
        w.level.setBlockAndUpdate(ironDoor, Blocks.IRON_DOOR.defaultBlockState());
        // An iron door does not open by hand, nor does a door used sneaking with an item in hand.
        w.use(ironDoor, Direction.NORTH);
        w.hold(new ItemStack(Items.IRON_INGOT, 4));
        w.player.setShiftKeyDown(true);
        w.use(door, Direction.NORTH);
        // Neither use opened a door, so nothing was lit.
        assertFalse(w.level.getBlockState(ironDoor).getValue(DoorBlock.OPEN) || w.level.getBlockState(door).getValue(DoorBlock.OPEN));
        assertFalse(lit(w, flash));
        w.player.setShiftKeyDown(false);
        w.hold(ItemStack.EMPTY);
        // An empty hand and no sneaking open the oak door: the flash lights with one pling and
        // electric spark particles.
        w.use(door, Direction.NORTH);
        assertTrue(w.level.getBlockState(door).getValue(DoorBlock.OPEN));
        assertTrue(lit(w, flash));
        assertEquals(1, plings(w));
        assertTrue(w.level.getSentParticles().stream().anyMatch(p -> p.particle() == ParticleTypes.ELECTRIC_SPARK));
        // After 59 ticks it is still lit, and the 60th tick turns it off.
        w.tick(59);
        assertTrue(lit(w, flash));
        w.tick(1);
        assertFalse(lit(w, flash));
        // Closing a door is no opening.
        w.use(door, Direction.NORTH);
        assertEquals(1, plings(w));
        // A flash in an unloaded chunk is skipped but kept for when it loads again.
        w.level.setChunkLoaded(2, 0, false);
        w.use(door, Direction.NORTH);
        w.use(door, Direction.NORTH);
        assertEquals(1, plings(w));
        w.level.setChunkLoaded(2, 0, true);
        // Once the chunk is back, the next opening flashes it again, so the flash was not dropped
        // from the level's list.
        w.use(door, Direction.NORTH);
        assertEquals(2, plings(w));
        assertTrue(lit(w, flash));
        // A broken flash is no longer flashed.
        w.use(door, Direction.NORTH);
        w.player.gameMode.destroyBlock(flash);
        w.use(door, Direction.NORTH);
        assertEquals(2, plings(w));
        assertTrue(w.level.getBlockState(flash).isAir());
    }

    @Test
    void placedTreeBlockCarriesItsBlockEntity() {
        TestWorld w = new TestWorld();
        BlockPos pos = new BlockPos(0, 0, 2);
        w.level.setBlockAndUpdate(pos.below(), Blocks.STONE.defaultBlockState());
        // The block is placed through its item rather than with setBlockAndUpdate, and it must
        // still come down inactive with its block entity.
        w.place(pos, ModBlocks.CRYON_TREE, Direction.NORTH);
        assertTrue(w.level.getBlockState(pos).is(ModBlocks.CRYON_TREE));
        assertFalse(w.level.getBlockState(pos).getValue(CryonTreeBlock.ACTIVE));
        assertInstanceOf(CryonTreeBlockEntity.class, w.level.getBlockEntity(pos));
    }
}
