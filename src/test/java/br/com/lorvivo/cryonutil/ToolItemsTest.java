/*
 * Each test builds its own TestWorld with the player at (0.5, 0, 0.5) and places blocks or dropped
 * items at fixed spots. It then clicks block faces, uses items in the air, presses key bindings or
 * ticks the world. Finally it asserts block states, durability, overlay message keys and
 * arguments, inventory totals, the open menu and the outlines the client draws. The helpers only
 * read or drive that world. click leaves the sneak flag as it set it, so a later useInAir still
 * sneaks. Tools keep their selection, enabled flag or cooldown from one use to the next within a
 * test, so the order of steps matters.
 */
package br.com.lorvivo.cryonutil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.lorvivo.cryonutil.item.ModItems;

import java.util.List;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * The multitool, move tool, magnet, portable craft, accessibility items and artifact brush, used as
 * a player does.
 */
class ToolItemsTest {
    private static final Direction UP = Direction.UP;

    private static BlockPos p(int x, int y, int z) {
        return new BlockPos(x, y, z);
    }

    private static Block block(TestWorld w, BlockPos pos) {
        return w.level.getBlockState(pos).getBlock();
    }

    private static Component last(TestWorld w) {
        return w.player.getOverlayMessages().getLast();
    }

    /** Sneaks or not, uses the block's top face and returns the message key it gave. */
    private static String click(TestWorld w, boolean sneak, BlockPos pos) {
        w.player.setShiftKeyDown(sneak);
        w.use(pos, UP);
        return w.lastMessage().replace("message.cryonutil.", "");
    }

    /** Whether the client draws a line box around the blocks from a to b. */
    private static boolean shows(TestWorld w, BlockPos a, BlockPos b) {
        AABB want = w.fromCamera(AABB.encapsulatingFullBlocks(a, b));
        return w.client.renderLevel().stream().map(line -> line.box()).anyMatch(box -> Math.abs(box.minX() - want.minX()) < 0.01D
            && Math.abs(box.minY() - want.minY()) < 0.01D && Math.abs(box.minZ() - want.minZ()) < 0.01D
            && Math.abs(box.maxX() - want.maxX()) < 0.01D && Math.abs(box.maxY() - want.maxY()) < 0.01D
            && Math.abs(box.maxZ() - want.maxZ()) < 0.01D);
    }

    /**
     * The tick follows so a client tick sees the pressed key before the test reads the result.
     */
    private static void press(TestWorld w, int key) {
        KeyMapping.click(key);
        w.tick(1);
    }

    /**
     * Sums every inventory slot, so one item split over several stacks still adds up.
     */
    private static int count(TestWorld w, Item item) {
        int total = 0;
        for (int slot = 0; slot < w.player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = w.player.getInventory().getItem(slot);
            total += stack.is(item) ? stack.getCount() : 0;
        }
        return total;
    }

    private static ItemEntity drop(TestWorld w, double x, ItemStack stack) {
        // Dropped at y 0 on the player's row z 0.5, so x minus 0.5 is the distance: x 3.0 lies 2.5
        // blocks away.
        ItemEntity entity = new ItemEntity(w.level, x, 0.0D, 0.5D, stack);
        w.level.addFreshEntity(entity);
        return entity;
    }

    @Test
    void multitoolStripsTillsAndMinesEveryVanillaMineableTag() {
        TestWorld w = new TestWorld();
        ItemStack tool = w.hold(new ItemStack(ModItems.CRYON_MULTITOOL));
        BlockPos log = p(2, 0, 0), grass = p(3, 0, 0), sneakGrass = p(4, 0, 0), stone = p(5, 0, 0);
        w.level.setBlockAndUpdate(log, Blocks.OAK_LOG.defaultBlockState());
        w.level.setBlockAndUpdate(grass, Blocks.GRASS_BLOCK.defaultBlockState());
        w.level.setBlockAndUpdate(sneakGrass, Blocks.GRASS_BLOCK.defaultBlockState());
        w.level.setBlockAndUpdate(stone, Blocks.STONE.defaultBlockState());
        assertEquals(InteractionResult.SUCCESS, w.use(log, UP));
        assertEquals(Blocks.STRIPPED_OAK_LOG, block(w, log));
        // Standing, the shovel comes before the hoe; sneaking, the hoe comes first.
        w.use(grass, UP);
        assertEquals(Blocks.DIRT_PATH, block(w, grass));
        w.player.setShiftKeyDown(true);
        w.use(sneakGrass, UP);
        assertEquals(Blocks.FARMLAND, block(w, sneakGrass));
        // One durability for each of the three uses: strip, path and till.
        assertEquals(3, tool.getDamageValue());

        // Its tag (a data file) names the pickaxe, axe, shovel and hoe tags: their blocks mine at the
        // material's speed 12 and drop for it; others mine at 1.
        for (Block mineable : List.of(Blocks.STONE, Blocks.OAK_LOG, Blocks.DIRT, Blocks.HAY_BLOCK)) {
            assertEquals(12.0F, tool.getDestroySpeed(mineable.defaultBlockState()), mineable.toString());
            assertTrue(tool.isCorrectToolForDrops(mineable.defaultBlockState()), mineable.toString());
        }
        BlockState bedrock = Blocks.BEDROCK.defaultBlockState();
        assertEquals(1.0F, tool.getDestroySpeed(bedrock));
        assertFalse(tool.isCorrectToolForDrops(bedrock));
        w.player.gameMode.destroyBlock(stone);
        assertTrue(w.level.getEntitiesOfClass(ItemEntity.class, new AABB(stone).inflate(1.0D)).stream()
            .anyMatch(item -> item.getItem().is(Items.STONE)));
    }

    @Test
    void moveToolSelectsClearsMovesRotatesAndTogglesOrientation() {
        TestWorld w = new TestWorld();
        ItemStack tool = w.hold(new ItemStack(ModItems.CRYON_MOVE));
        BlockPos a = p(2, 0, 2), b = p(3, 0, 2), c = p(2, 0, 3), d = p(3, 0, 3);
        Map<BlockPos, Block> blocks = Map.of(a, Blocks.STONE, b, Blocks.DIRT, c, Blocks.OAK_LOG, d, Blocks.COBBLESTONE);
        blocks.forEach((pos, kind) -> w.level.setBlockAndUpdate(pos, kind.defaultBlockState()));
        assertEquals("move_first_selected", click(w, true, a));
        assertEquals("move_area_selected", click(w, true, d));
        // The arguments are the area's two sides, 2 and 2, and its 4 blocks.
        assertEquals(List.of(2, 2, 4), last(w).getArgs());
        assertTrue(shows(w, a, d));

        // Sneak-use in the air clears the selection.
        w.useInAir();
        assertEquals("message.cryonutil.move_selection_cleared", w.lastMessage());
        assertFalse(shows(w, a, d));
        // With nothing selected, a plain click only asks for a first corner.
        assertEquals("move_select_first", click(w, false, p(10, -1, 10)));

        // A top-face click moves the area onto the block above it; facing south (yaw 0), rows run
        // south and columns to the player's right (west).
        click(w, true, a);
        click(w, true, d);
        assertEquals("move_completed", click(w, false, p(10, -1, 10)));
        blocks.keySet().forEach(pos -> assertTrue(w.level.getBlockState(pos).isAir()));
        // Stone, the first corner, lands on the anchor (10, 0, 10); dirt, one east in the area,
        // lands one west at (9, 0, 10); the log, one south, lands at (10, 0, 11); cobblestone
        // lands at (9, 0, 11).
        assertEquals(List.of(Blocks.STONE, Blocks.DIRT, Blocks.OAK_LOG, Blocks.COBBLESTONE),
            List.of(block(w, p(10, 0, 10)), block(w, p(9, 0, 10)), block(w, p(10, 0, 11)), block(w, p(9, 0, 11))));
        // Selections and refusals cost nothing, as the refusal test ends at 0, so this 4 is the
        // four moved blocks; the second move brings it to 8.
        assertEquals(4, tool.getDamageValue());
        // A completed move also drops the selection and its outline.
        assertFalse(shows(w, a, d));

        // The rotate key turns the next move by 90 degrees; the orientation key toggles vertical,
        // which needs a side face, and back.
        click(w, true, p(9, 0, 10));
        assertEquals("move_area_selected", click(w, true, p(10, 0, 11)));
        press(w, GLFW.GLFW_KEY_R);
        assertEquals("message.cryonutil.move_rotation", w.lastMessage());
        assertEquals(List.of(90), last(w).getArgs());
        press(w, GLFW.GLFW_KEY_H);
        assertEquals("message.cryonutil.move_orientation_vertical", w.lastMessage());
        // In vertical mode a top face is refused, and the selection and rotation survive for the
        // next try.
        assertEquals("move_need_vertical_surface", click(w, false, p(20, -1, 20)));
        press(w, GLFW.GLFW_KEY_H);
        assertEquals("message.cryonutil.move_orientation_horizontal", w.lastMessage());
        assertEquals("move_completed", click(w, false, p(20, -1, 20)));
        // With the 90-degree turn, dirt at the first corner still lands on the anchor (20, 0, 20).
        // Stone, one east in the area, now lands one south instead of one west, and cobblestone,
        // one south, lands one east. The log takes the last cell (21, 0, 21).
        assertEquals(List.of(Blocks.DIRT, Blocks.STONE, Blocks.COBBLESTONE, Blocks.OAK_LOG),
            List.of(block(w, p(20, 0, 20)), block(w, p(20, 0, 21)), block(w, p(21, 0, 20)), block(w, p(21, 0, 21))));
        assertEquals(8, tool.getDamageValue());
    }

    @Test
    void moveToolRefusesOtherPlanesLargeAreasBlockEntitiesAndBlockedDestinations() {
        TestWorld w = new TestWorld();
        ItemStack tool = w.hold(new ItemStack(ModItems.CRYON_MOVE));
        for (int x = 0; x < 4; x++) {
            w.level.setBlockAndUpdate(p(x, 0, 2), Blocks.STONE.defaultBlockState());
        }
        w.level.setBlockAndUpdate(p(4, 0, 2), Blocks.CHEST.defaultBlockState());
        w.level.setBlockAndUpdate(p(-1, 0, 6), Blocks.STONE.defaultBlockState());
        // Stone fills x 0 to 3 on row z 2 and the chest sits at x 4, so each refused corner below
        // tests one limit.
        assertEquals("move_first_selected", click(w, true, p(0, 0, 2)));
        // A failed second corner keeps the first one.
        assertEquals("move_same_plane", click(w, true, p(1, 1, 2)));
        // x 0 to 5 spans 6 blocks and is refused, while 0 to 4 spans 5 and passes the size check,
        // so the limit is 5.
        assertEquals("move_area_too_large", click(w, true, p(5, 0, 2)));
        // Five long is allowed, but the chest is in the area.
        assertEquals("move_block_entity_forbidden", click(w, true, p(4, 0, 2)));
        assertEquals("move_area_selected", click(w, true, p(1, 0, 2)));
        // The second block would land west of the anchor, on the stone at (-1, 0, 6).
        assertEquals("move_destination_blocked", click(w, false, p(0, -1, 6)));
        // Nothing moved, not even the first block whose target (0, 0, 6) was free, so the
        // destination is checked whole before any block leaves.
        assertEquals(Blocks.STONE, block(w, p(1, 0, 2)));
        assertTrue(w.level.getBlockState(p(0, 0, 6)).isAir());
        assertEquals(0, tool.getDamageValue());
    }

    @Test
    void magnetPullsNearbyItemsEvery4TicksWhileEnabledAndHeld() {
        TestWorld w = new TestWorld();
        ItemStack magnet = w.hold(new ItemStack(ModItems.CRYON_MAGNET));
        // Distances from the player: near 2.5, edge 8.0, far 11.5.
        ItemEntity near = drop(w, 3.0D, new ItemStack(Items.DIAMOND, 2));
        ItemEntity edge = drop(w, 8.5D, new ItemStack(Items.COAL));
        ItemEntity far = drop(w, 12.0D, new ItemStack(Items.EMERALD));
        w.useInAir();
        assertEquals("message.cryonutil.magnet_enabled", w.lastMessage());
        // Slot 5 is empty, so for these 4 ticks the enabled magnet is not held and nothing is
        // pulled.
        w.player.getInventory().setSelectedSlot(5);
        w.tick(4);
        assertTrue(near.isAlive());
        w.player.getInventory().setSelectedSlot(0);
        // Back in hand, the pull comes on the fourth tick after, the eighth of the test, not on
        // each tick.
        w.tick(3);
        assertTrue(near.isAlive());
        w.tick(1);
        assertFalse(near.isAlive());
        // Edge at 8.0 is pulled and far at 11.5 is not, so the reach lies between them.
        assertFalse(edge.isAlive());
        assertTrue(far.isAlive());
        assertEquals(List.of(2, 1, 0), List.of(count(w, Items.DIAMOND), count(w, Items.COAL), count(w, Items.EMERALD)));
        // One durability per item entity, not per item.
        assertEquals(2, magnet.getDamageValue());

        w.useInAir();
        assertEquals("message.cryonutil.magnet_disabled", w.lastMessage());
        ItemEntity later = drop(w, 2.0D, new ItemStack(Items.COAL));
        // Eight ticks span two pull periods while disabled; the coal at 1.5 blocks stays.
        w.tick(8);
        assertTrue(later.isAlive());
    }

    @Test
    void portableCraftAwardsEveryServerRecipeAndOpensACraftingGrid() {
        TestWorld w = new TestWorld();
        w.server.getRecipeManager().add(new RecipeHolder(Identifier.withDefaultNamespace("stick")));
        w.server.getRecipeManager().add(new RecipeHolder(Identifier.withDefaultNamespace("torch")));
        w.hold(new ItemStack(ModItems.CRYON_PORTABLE_CRAFT));
        w.useInAir();
        assertEquals("message.cryonutil.portable_craft_recipes_unlocked", w.lastMessage());
        // The argument counts the recipes newly awarded: stick and torch.
        assertEquals(List.of(2), last(w).getArgs());
        assertInstanceOf(CraftingMenu.class, w.player.containerMenu);

        // No recipe is new: no message, but the grid opens again.
        int messages = w.player.getOverlayMessages().size();
        w.player.closeContainer();
        w.useInAir();
        // An unchanged message count shows that no message at all is sent when no recipe is new.
        assertEquals(messages, w.player.getOverlayMessages().size());
        assertInstanceOf(CraftingMenu.class, w.player.containerMenu);

        w.server.getRecipeManager().add(new RecipeHolder(Identifier.withDefaultNamespace("chest")));
        w.useInAir();
        // Only the chest is new, so the count is 1, not 3.
        assertEquals(List.of(1), last(w).getArgs());

        // The grid crafts through the server's recipes, stays open, and gives back what is left
        // in it on close.
        w.server.getRecipeManager().add(new RecipeHolder(Identifier.withDefaultNamespace("gold_block"), List.of(Items.GOLD_INGOT, Items.GOLD_NUGGET), new ItemStack(Items.GOLD_BLOCK)));
        CraftingMenu menu = (CraftingMenu) w.player.containerMenu;
        menu.getSlot(1).set(new ItemStack(Items.GOLD_INGOT, 2));
        menu.getSlot(5).set(new ItemStack(Items.GOLD_NUGGET));
        // The gold block recipe was added after the grid opened, yet slot 0 shows its result at
        // once, so the grid reads the server's current recipes.
        assertEquals(Items.GOLD_BLOCK, menu.getSlot(0).getItem().getItem());
        w.tick(1);
        assertEquals(menu, w.player.containerMenu);
        w.player.closeContainer();
        // Nothing was taken from the result slot, so both grid stacks come back whole: 2 ingots
        // and 1 nugget.
        assertEquals(List.of(2, 1), List.of(count(w, Items.GOLD_INGOT), count(w, Items.GOLD_NUGGET)));
    }

    @Test
    void accessibilityItemsFlipTheirFlagStartingFromOn() {
        TestWorld w = new TestWorld();
        Map<Item, String> items = Map.of(ModItems.CRYON_VISUAL_ALERT, "visual_alert", ModItems.CRYON_DIRECTION_INDICATOR, "direction",
            ModItems.CRYON_DANGER_BRACELET, "danger");
        // Each pair of uses returns its item's flag to on, so Map.of's unspecified iteration order
        // does not affect the next item.
        items.forEach((item, name) -> {
            w.hold(new ItemStack(item));
            w.useInAir();
            assertEquals("message.cryonutil." + name + "_disabled", w.lastMessage());
            w.useInAir();
            assertEquals("message.cryonutil." + name + "_enabled", w.lastMessage());
        });
    }

    @Test
    void artifactBrushRewardsIntoTheHotbarFirstThenCoolsDown() {
        TestWorld w = new TestWorld();
        ItemStack brush = w.hold(new ItemStack(ModItems.CRYON_ARTIFACT_BRUSH));
        BlockPos pos = p(2, 0, 0);
        w.level.setBlockAndUpdate(pos, Blocks.DIRT.defaultBlockState());
        // Thirteen possible rewards, one of each placed below in slots 9 to 21.
        List<Item> table = List.of(Items.NETHERITE_SCRAP, Items.DIAMOND, Items.EMERALD, Items.ECHO_SHARD, Items.AMETHYST_SHARD,
            Items.GOLD_INGOT, Items.IRON_INGOT, Items.COPPER_INGOT, Items.LAPIS_LAZULI, Items.REDSTONE, Items.QUARTZ, Items.COAL, Items.RAW_IRON);
        // One of each reward outside the hotbar: a reward still goes to the first empty hotbar slot.
        for (int i = 0; i < table.size(); i++) {
            w.player.getInventory().setItem(9 + i, new ItemStack(table.get(i)));
        }
        // Fixing the level's random seed makes the reward pick repeat from run to run.
        w.level.getRandom().setSeed(3L);
        assertEquals(InteractionResult.SUCCESS, w.use(pos, UP));
        // Slot 0 holds the brush, so slot 1 is the first empty hotbar slot.
        ItemStack reward = w.player.getInventory().getItem(1);
        assertTrue(table.contains(reward.getItem()), reward.toString());
        for (int i = 0; i < table.size(); i++) {
            // Every outside stack still holds 1, so the reward was not merged into any of them.
            assertEquals(1, w.player.getInventory().getItem(9 + i).getCount());
        }
        assertEquals("message.cryonutil.artifact_reward", w.lastMessage());
        // The arguments are the reward's display name and its count.
        assertEquals(List.of(reward.getHoverName(), reward.getCount()), last(w).getArgs());
        assertEquals(1, brush.getDamageValue());

        // During the 100-tick cooldown the brush only brushes.
        w.tick(99);
        // After 99 ticks the cooldown still runs: the use returns CONSUME and costs no durability.
        assertEquals(InteractionResult.CONSUME, w.use(pos, UP));
        assertEquals(1, brush.getDamageValue());
        w.tick(1);
        w.use(pos, UP);
        // At 100 ticks the cooldown has ended, and this use wears the brush once more.
        assertEquals(2, brush.getDamageValue());
    }
}
