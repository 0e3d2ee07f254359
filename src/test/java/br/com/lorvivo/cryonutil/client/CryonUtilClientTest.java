/*
 * Drives the mod's client side against a TestWorld: the registrations made at client start, the
 * Drimx, request and scanner screens, the move tool's keys and outline, scan outlines, and the
 * accessibility HUD. Tests act the way a player does, opening screens with use, pressing buttons
 * found by label, clicking key mappings and ticking the client, and then read what the client
 * drew. renderGui gives the texts of a HUD or screen draw, and renderLevel gives the line boxes
 * drawn in the world. Those boxes are compared against boxes built with fromCamera, so they follow
 * wherever the player stands. Queued key clicks and a drawn selection outlive a test, so the move
 * key test drains clicks first and clears its selection at the end.
 */
package br.com.lorvivo.cryonutil.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.lorvivo.cryonutil.TestWorld;
import br.com.lorvivo.cryonutil.block.CryonScannerBlock;
import br.com.lorvivo.cryonutil.block.ModBlocks;
import br.com.lorvivo.cryonutil.block.entity.CryonRequestBlockEntity;
import br.com.lorvivo.cryonutil.block.entity.CryonScannerBlockEntity;
import br.com.lorvivo.cryonutil.block.entity.DrimxBlockEntity;
import br.com.lorvivo.cryonutil.client.screen.CryonRequestScreen;
import br.com.lorvivo.cryonutil.client.screen.CryonScannerScreen;
import br.com.lorvivo.cryonutil.client.screen.DrimxModeScreen;
import br.com.lorvivo.cryonutil.item.ModItems;
import br.com.lorvivo.cryonutil.menu.ModMenuTypes;
import br.com.lorvivo.cryonutil.network.MoveSelectionPayload;
import br.com.lorvivo.cryonutil.network.ScannerOutlinePayload;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.MultiBufferSource.LineBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class CryonUtilClientTest {
    @Test
    void clientStartBindsScreensKeysHudAndReceivers() {
        // Constructing the world is the only setup, and the registrations checked below are in
        // place once it returns.
        new TestWorld();
        assertTrue(MenuScreens.registered().keySet().containsAll(List.of(ModMenuTypes.DRIMX, ModMenuTypes.CRYON_REQUEST, ModMenuTypes.CRYON_SCANNER)));
        assertTrue(KeyMappingHelper.registered().stream().map(KeyMapping::getName).toList()
            .containsAll(List.of("key.cryonutil.cryon_move_rotate", "key.cryonutil.cryon_move_orientation")));
        List<Identifier> hud = HudElementRegistry.order();
        // The accessibility HUD element must sit directly before the vanilla chat element in the
        // HUD order, one index lower.
        assertEquals(hud.indexOf(VanillaHudElements.CHAT) - 1, hud.indexOf(Identifier.fromNamespaceAndPath("cryonutil", "accessibility_hud")));
        assertTrue(ClientPlayNetworking.receivers().keySet().containsAll(List.of(ScannerOutlinePayload.ID, MoveSelectionPayload.ID)));
    }

    @Test
    void drimxScreenShowsTheMenuSizesStartsAFloorRunAndCancelSendsNothing() {
        TestWorld w = new TestWorld();
        BlockPos pos = new BlockPos(2, 0, 0);
        DrimxBlockEntity drimx = w.set(pos, ModBlocks.DRIMX, DrimxBlockEntity.class);
        w.set(pos.relative(Direction.EAST), Blocks.CHEST, ChestBlockEntity.class);
        // Slot 0 holds 2 ingots and slots 1 and 2 are empty. The screen draws 2 / 64 for the first
        // and 1 / 64 for each empty slot, hence the count of 2 below.
        drimx.setItem(0, new ItemStack(Items.IRON_INGOT, 2));
        w.use(pos, Direction.UP);
        Screen screen = assertInstanceOf(DrimxModeScreen.class, w.client.screen());
        // The screen's children are exactly its three buttons, in this order.
        assertEquals(List.of("Start Floor", "Start Wall", "Cancel"), screen.children().stream().map(b -> b.getMessage().getString()).toList());
        List<String> texts = w.client.renderGui().texts();
        assertTrue(texts.containsAll(List.of("Drimx", "Length", "Height", "Width", "2 / 64", "Start Floor", "Start Wall", "Cancel")), texts::toString);
        assertEquals(2, texts.stream().filter("1 / 64"::equals).count());
        // Stacks put into the slots while the screen is open show at its next draw.
        drimx.setItem(1, new ItemStack(Items.IRON_INGOT, 5));
        drimx.setItem(2, new ItemStack(Items.IRON_INGOT, 7));
        // One tick is enough for the new counts 5 and 7 to show in the next draw without reopening
        // the screen.
        w.tick(1);
        assertTrue(w.client.renderGui().texts().containsAll(List.of("2 / 64", "5 / 64", "7 / 64")));

        // Cancel closes both the screen and the menu, and starts nothing.
        press(w, "Cancel");
        assertNull(w.client.screen());
        assertFalse(drimx.isActive());
        assertNull(w.player.containerMenu);

        w.use(pos, Direction.UP);
        // Start Floor reads slot 0 as length, slot 1 as height and slot 2 as width, giving 2 long,
        // 5 high and 7 wide.
        press(w, "Start Floor");
        assertNull(w.client.screen());
        assertTrue(drimx.isActive());
        assertEquals("Drimx started: Floor, 2 long, 5 high, 7 wide", lastText(w));
    }

    @Test
    void requestAndScannerScreensDrawTheirLabelsAndTheirButtonRunsOnTheServer() {
        TestWorld w = new TestWorld();
        BlockPos pos = new BlockPos(2, 0, 0);
        // Slot 0 of the request holds 3 ingots as its sample.
        w.set(pos, ModBlocks.CRYON_REQUEST, CryonRequestBlockEntity.class).setItem(0, new ItemStack(Items.IRON_INGOT, 3));
        ChestBlockEntity output = w.set(pos.relative(Direction.SOUTH), Blocks.CHEST, ChestBlockEntity.class);
        // The only source is a chest at (6, 0, 6) holding 10 ingots.
        w.set(new BlockPos(6, 0, 6), Blocks.CHEST, ChestBlockEntity.class).setItem(0, new ItemStack(Items.IRON_INGOT, 10));
        w.use(pos, Direction.UP);
        assertInstanceOf(CryonRequestScreen.class, w.client.screen());
        List<String> texts = w.client.renderGui().texts();
        assertTrue(texts.containsAll(List.of("Cryon Request", "Item to request", "Items come from nearby chests", "Inventory", "Request")), texts::toString);
        press(w, "Request");
        assertNull(w.client.screen());
        // Pressing Request moved 3 ingots, the sample's count, out of the 10 available into the
        // output chest to the south.
        assertEquals(3, output.getItem(0).getCount());

        BlockPos scanner = new BlockPos(-2, 0, 0);
        w.set(scanner, ModBlocks.CRYON_SCANNER, CryonScannerBlockEntity.class).setItem(0, new ItemStack(Items.DIAMOND));
        // With a diamond as the sample, the scan reports exactly this one diamond ore block.
        w.level.setBlockAndUpdate(new BlockPos(-5, -3, 4), Blocks.DIAMOND_ORE.defaultBlockState());
        w.use(scanner, Direction.UP);
        assertInstanceOf(CryonScannerScreen.class, w.client.screen());
        texts = w.client.renderGui().texts();
        assertTrue(texts.containsAll(List.of("Cryon Scanner", "Item to find", "Highlights matching blocks nearby", "Inventory", "Scan")), texts::toString);
        press(w, "Scan");
        assertNull(w.client.screen());
        assertEquals("Found 1 blocks", lastText(w));
        assertTrue(w.level.getBlockState(scanner).getValue(CryonScannerBlock.ACTIVE));
    }

    @Test
    void moveKeysSendTransformsOnlyWithTheToolHeldAndNoScreenOpen() {
        TestWorld w = new TestWorld();
        // Clicks another test left queued must not fire here.
        KeyMappingHelper.registered().forEach(mapping -> {
            // consumeClick returns true once per queued click, so the loop empties each mapping's
            // queue.
            while (mapping.consumeClick()) {
            }
        });
        w.hold(new ItemStack(ModItems.CRYON_MOVE));
        // Marks corners (2,0,2) and (3,0,2), the selection that moveBox draws.
        selectArea(w);
        // H toggles orientation, and the overlay shows the new state after one client tick.
        KeyMapping.click(GLFW.GLFW_KEY_H);
        w.client.tick();
        assertEquals("Orientation: vertical", lastText(w));
        // Drop the drawn box, so that only the server's answer to R can draw it again.
        ServerPlayNetworking.send(w.player, MoveSelectionPayload.clear());
        assertEquals(List.of(), moveBoxes(w));
        // R rotates by 90 degrees per press; the box drawn again here can only come from the
        // server's reply, since it was cleared just before.
        KeyMapping.click(GLFW.GLFW_KEY_R);
        w.client.tick();
        assertEquals("Rotation: 90°", lastText(w));
        assertEquals(List.of(moveBox(w)), moveBoxes(w));

        // While gated, a press stays queued and is sent on the first tick that passes the check.
        w.client.setScreen(new Screen(Component.empty()) {
        });
        // With a screen open the press is not sent, so the text stays at 90°.
        KeyMapping.click(GLFW.GLFW_KEY_R);
        w.client.tick();
        assertEquals("Rotation: 90°", lastText(w));
        w.client.setScreen(null);
        // Closing the screen lets the queued press through on this tick, which gives 180°.
        w.client.tick();
        assertEquals("Rotation: 180°", lastText(w));

        // Slot 1 does not hold the tool, so this press also waits until slot 0 is selected again,
        // and then gives 270°.
        w.player.getInventory().setSelectedSlot(1);
        KeyMapping.click(GLFW.GLFW_KEY_R);
        w.client.tick();
        assertEquals("Rotation: 180°", lastText(w));
        w.player.getInventory().setSelectedSlot(0);
        w.client.tick();
        assertEquals("Rotation: 270°", lastText(w));
        // Leave no selection drawn for other tests.
        w.player.setShiftKeyDown(true);
        w.useInAir();
    }

    @Test
    void outlinesDrawScanResultsUntilTheirDurationAndTheMoveSelectionUntilCleared() {
        TestWorld w = new TestWorld();
        BlockPos scanner = new BlockPos(-2, 0, 0);
        CryonScannerBlockEntity machine = w.set(scanner, ModBlocks.CRYON_SCANNER, CryonScannerBlockEntity.class);
        machine.setItem(0, new ItemStack(Items.DIAMOND));
        BlockPos[] ores = {new BlockPos(-7, -5, 3), new BlockPos(4, 2, -9)};
        for (BlockPos ore : ores) {
            w.level.setBlockAndUpdate(ore, Blocks.DIAMOND_ORE.defaultBlockState());
        }
        scan(w, scanner);
        // Drawn relative to the camera, wherever the player stands; 0x35E8FF is the scanner's
        // colour for diamond.
        for (double x : new double[] {0.5D, 30.5D}) {
            w.player.setPos(x, 4.0D, -7.5D);
            Set<LineBox> expected = Set.of(
                new LineBox(w.fromCamera(new AABB(ores[0]).inflate(0.002D)), 0x35 / 255.0F, 0xE8 / 255.0F, 0xFF / 255.0F, 1.0F),
                new LineBox(w.fromCamera(new AABB(ores[1]).inflate(0.002D)), 0x35 / 255.0F, 0xE8 / 255.0F, 0xFF / 255.0F, 1.0F));
            // Exactly two boxes match at each spot and they equal the expected set, so both ores
            // are outlined in the scanner's colour.
            assertEquals(2, boxesAt(w, ores).size());
            assertEquals(expected, Set.copyOf(boxesAt(w, ores)));
        }
        w.player.setPos(0.5D, 0.0D, 0.5D);
        // Outlines last 600 ticks: they are present after 599 and gone on the 600th.
        w.tick(599);
        assertEquals(2, boxesAt(w, ores).size());
        w.tick(1);
        assertEquals(List.of(), boxesAt(w, ores));

        // A scan that fails (no sample) clears that scanner's outlines at once.
        scan(w, scanner);
        assertEquals(2, boxesAt(w, ores).size());
        // Emptying the sample makes the next scan fail, which removes the outlines at once instead
        // of waiting out the 600 ticks.
        machine.setItem(0, ItemStack.EMPTY);
        scan(w, scanner);
        assertEquals(List.of(), boxesAt(w, ores));

        w.hold(new ItemStack(ModItems.CRYON_MOVE));
        // With one corner set, the outline covers that block alone.
        corner(w, new BlockPos(2, 0, 2));
        assertEquals(List.of(w.fromCamera(new AABB(new BlockPos(2, 0, 2)).inflate(0.002D))), moveBoxes(w).stream().map(LineBox::box).toList());
        // The second corner widens the outline to the box over both blocks.
        corner(w, new BlockPos(3, 0, 2));
        assertEquals(List.of(moveBox(w)), moveBoxes(w));
        // moveBox recomputes from the current camera, so the selection outline still matches after
        // the player moves; it has no timer and stays until cleared.
        w.player.setPos(-6.5D, 2.0D, 9.5D);
        assertEquals(List.of(moveBox(w)), moveBoxes(w));
        w.player.setShiftKeyDown(true);
        w.useInAir();
        assertEquals(List.of(), moveBoxes(w));
    }

    @Test
    void accessibilityHudShowsAlertsDirectionsAndDangerOnlyWithItsItemsOrAPanel() {
        TestWorld w = new TestWorld();
        // Leaving the world clears the alerts other tests left.
        w.client.joinWorld(null);
        // The tick runs while no player is joined, before the player joins again.
        w.client.tick();
        w.client.joinWorld(w.player);
        Zombie zombie = EntityTypes.ZOMBIE.create(w.level, EntitySpawnReason.TRIGGERED);
        // The zombie stands 3 blocks east of the player at x 0.5, which the HUD reports as 3
        // blocks.
        zombie.setPos(3.5D, 0.0D, 0.5D);
        w.level.addFreshEntity(zombie);
        w.tick(20);
        // With none of the mod's accessibility items and no active panel, nothing is drawn.
        assertEquals(List.of(), w.client.renderGui().drawn());
        Inventory inventory = w.player.getInventory();
        // The player looks south, so the zombie to the east is on the left.
        inventory.setItem(10, new ItemStack(ModItems.CRYON_DIRECTION_INDICATOR));
        assertEquals(List.of("← Monster - Zombie nearby | 3 blocks"), hud(w));

        // The door attack sound played at the zombie's spot turns its alert into is attacking.
        w.level.playSound(null, 3.5D, 0.0D, 0.5D, SoundEvents.ZOMBIE_ATTACK_WOODEN_DOOR, SoundSource.HOSTILE, 1.0F, 1.0F);
        // The visual alert alone shows the line without an arrow; the arrow appears once the
        // direction indicator is added in slot 11.
        inventory.setItem(10, new ItemStack(ModItems.CRYON_VISUAL_ALERT));
        assertEquals(List.of("Monster - Zombie is attacking | 3 blocks"), hud(w));
        inventory.setItem(11, new ItemStack(ModItems.CRYON_DIRECTION_INDICATOR));
        assertEquals(List.of("← Monster - Zombie is attacking | 3 blocks"), hud(w));

        inventory.clearContent();
        assertEquals(List.of(), w.client.renderGui().drawn());
        // An inactive panel shows nothing even after 20 ticks; once used, it brings both the text
        // and the arrow, standing in for both items.
        BlockPos panel = new BlockPos(9, 0, 6);
        w.level.setBlockAndUpdate(panel, ModBlocks.CRYON_SUBTITLE_PANEL.defaultBlockState());
        w.tick(20);
        assertEquals(List.of(), w.client.renderGui().drawn());
        w.use(panel, Direction.UP);
        w.tick(20);
        assertEquals(List.of("← Monster - Zombie is attacking | 3 blocks"), hud(w));

        // Changes seen between entity scans become alerts.
        w.player.attack(zombie);
        // Leaving the ground and rising half a block between scans is reported as the player
        // jumping.
        w.player.setOnGround(false);
        w.player.setPos(0.5D, 0.5D, 0.5D);
        w.tick(20);
        assertTrue(hud(w).containsAll(List.of("← Monster - Zombie was hurt | 3 blocks", "◆ YOU - Jumped")), hud(w)::toString);

        // The bracelet warns at 6 health but not at 7.
        inventory.setItem(10, new ItemStack(ModItems.CRYON_DANGER_BRACELET));
        w.player.setHealth(7.0F);
        w.tick(20);
        assertFalse(hud(w).contains("⚠ Low health"));
        w.player.setHealth(6.0F);
        w.tick(20);
        assertTrue(hud(w).contains("⚠ Low health"), hud(w)::toString);
        // Removing the bracelet hides the warning at the very next draw, without a tick.
        inventory.removeItemNoUpdate(10);
        assertFalse(hud(w).contains("⚠ Low health"));

        // A player's death sound holds the letters of "eat" but is not eating.
        w.level.playSound(null, 0.5D, 0.5D, 0.5D, SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace("entity.player.death")), SoundSource.PLAYERS, 1.0F, 1.0F);
        assertFalse(hud(w).toString().contains("Eating"), hud(w)::toString);
        // The eating sound itself does produce Eating.
        w.level.playSound(null, 0.5D, 0.5D, 0.5D, SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace("entity.generic.eat")), SoundSource.PLAYERS, 1.0F, 1.0F);
        assertTrue(hud(w).toString().contains("Eating"), hud(w)::toString);
    }

    private static void press(TestWorld w, String label) {
        // Presses the first child whose label matches exactly; orElseThrow fails the test if no
        // button has that label.
        w.client.screen().children().stream().filter(b -> b.getMessage().getString().equals(label)).findFirst().orElseThrow().onPress();
    }

    private static String lastText(TestWorld w) {
        // Latest overlay message sent to the player; getLast throws if none has been sent.
        return w.player.getOverlayMessages().getLast().getString();
    }

    private static List<String> hud(TestWorld w) {
        // Texts of a fresh GUI draw.
        return w.client.renderGui().texts();
    }

    private static void scan(TestWorld w, BlockPos scanner) {
        // Opens the scanner's screen and presses Scan, which runs the scan on the server.
        w.use(scanner, Direction.UP);
        press(w, "Scan");
    }

    private static List<LineBox> boxesAt(TestWorld w, BlockPos... targets) {
        // Builds the camera-relative box each target's outline would have and keeps the drawn line
        // boxes with exactly that box, whatever their colour.
        List<AABB> boxes = Arrays.stream(targets).map(target -> w.fromCamera(new AABB(target).inflate(0.002D))).toList();
        return w.client.renderLevel().stream().filter(line -> boxes.contains(line.box())).toList();
    }

    /**
     * Sneak-clicks the top of a stone at pos with what the player holds, as a move tool corner.
     */
    private static void corner(TestWorld w, BlockPos pos) {
        w.level.setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
        w.player.setShiftKeyDown(true);
        w.use(pos, Direction.UP);
        // Shift is released after the click, so later uses in the test are not sneaking.
        w.player.setShiftKeyDown(false);
    }

    private static void selectArea(TestWorld w) {
        corner(w, new BlockPos(2, 0, 2));
        corner(w, new BlockPos(3, 0, 2));
    }

    private static LineBox moveBox(TestWorld w) {
        // Corners (2,0,2) and (3,0,2) give a box from (2,0,2) to (4,1,3), whose far corner is one
        // past the larger block, grown by 0.002 and camera-relative like the drawn one.
        return new LineBox(w.fromCamera(new AABB(2, 0, 2, 4, 1, 3).inflate(0.002D)), 0.35F, 0.85F, 1.0F, 1.0F);
    }

    private static List<LineBox> moveBoxes(TestWorld w) {
        // Picks out move selection outlines by their red of 0.35 and green of 0.85, which sets
        // them apart from scan outlines.
        return w.client.renderLevel().stream().filter(line -> line.red() == 0.35F && line.green() == 0.85F).toList();
    }
}
