/*
 * Checks the mod's language and image resources against what the running code and its sources ask
 * for. The tab test compares the creative tab's title and item order. The key test gathers keys
 * from quoted literals in src/main/java that KEY matches, from the description ids of every
 * cryonutil block and item, and from each mapping KeyMappingHelper lists along with its category.
 * It reports any key Language lacks, then uses a repair station to see a message's argument filled
 * in. The texture test collects blit textures from three block screens and from the HUD, adds each
 * quoted subtitle_ name in the sources, and reports any that does not load as an image. sources()
 * resolves its path against the working directory, so these tests expect to run from the project
 * root.
 */
package br.com.lorvivo.cryonutil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import br.com.lorvivo.cryonutil.block.ModBlocks;
import br.com.lorvivo.cryonutil.item.ModItems;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;

class ResourcesTest {
    /**
     * Group 1 is a quoted key made of one of six prefixes plus ".cryonutil.", or exactly
     * creativeTab.cryonutil; the literal "item.cryonutil.drimx" yields item.cryonutil.drimx. At
     * least one word character or dot must follow "cryonutil." before the closing quote, so a
     * literal such as "message.cryonutil." used as a prefix for concatenation does not match.
     */
    private static final Pattern KEY = Pattern.compile("\"((?:message|screen|block|item|key|entity)\\.cryonutil\\.[\\w.]+|creativeTab\\.cryonutil)\"");

    /** All of the mod's source text. */
    private static String sources() throws IOException {
        StringBuilder text = new StringBuilder();
        // Files.walk keeps directory handles open, so the stream sits in try-with-resources.
        try (var files = Files.walk(Path.of("src/main/java"))) {
            for (Path file : files.filter(f -> f.toString().endsWith(".java")).toList()) {
                text.append(Files.readString(file));
            }
        }
        return text.toString();
    }

    @Test
    void creativeTabShowsItsTitleAndAllEntriesInOrder() {
        // Built only for its side effect: the TestWorld constructor calls Launcher.start, which
        // fills the registries read below.
        new TestWorld();
        var tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(Identifier.fromNamespaceAndPath("cryonutil", "cryonutil_tab"));
        assertEquals("CryonUtil", tab.getDisplayName().getString());
        // Twenty-six ids in display order with the cryonutil: prefix stripped; adding, removing or
        // reordering a tab entry must be mirrored here.
        assertEquals(List.of("drimx", "cryon_lantern_follow", "cryon_quik", "cryon_security", "cryon_stack", "cryon_trash",
                "cryon_request", "cryon_tree", "cryon_scanner", "cryon_repair_station", "cryon_xp_tank", "cryon_multitool",
                "cryon_move", "cryon_flame_sword", "cryon_chain_sword", "cryon_clone_sword", "cryon_hunter_sword",
                "cryon_weather_sword", "cryon_magnet", "cryon_portable_craft", "cryon_subtitle_panel", "cryon_door_flash",
                "cryon_visual_alert", "cryon_direction_indicator", "cryon_danger_bracelet", "cryon_artifact_brush"),
                tab.getDisplayItems().stream().map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()).toString().replace("cryonutil:", "")).toList());
    }

    @Test
    void everyKeyTheModUsesReadsAsTextAndMessagesFillInTheirArguments() throws IOException {
        TestWorld world = new TestWorld();
        // The TreeSet drops keys that several sources yield and sorts the rest, so a failure lists
        // each missing key once, alphabetically.
        Set<String> keys = new TreeSet<>();
        KEY.matcher(sources()).results().forEach(match -> keys.add(match.group(1)));
        // Only cryonutil entries count; vanilla blocks and items share these registries.
        BuiltInRegistries.BLOCK.entries().forEach((id, block) -> {
            if (id.getNamespace().equals("cryonutil")) {
                keys.add(block.getDescriptionId());
            }
        });
        BuiltInRegistries.ITEM.entries().forEach((id, item) -> {
            if (id.getNamespace().equals("cryonutil")) {
                keys.add(item.getDescriptionId());
            }
        });
        KeyMappingHelper.registered().forEach(mapping -> {
            keys.add(mapping.getName());
            // The game names a key category "key.category.<namespace>.<path>".
            Identifier category = mapping.getCategory().id();
            keys.add("key.category." + category.getNamespace() + "." + category.getPath());
        });
        // Comparing with an empty list makes a failure print the missing keys themselves.
        assertEquals(List.of(), keys.stream().filter(key -> !Language.getInstance().has(key)).toList());

        // A message with an argument reads with it filled in: the repair station mends 10 damage.
        BlockPos station = new BlockPos(2, 0, 0);
        // The station stands at (2, 0, 0), beside the player that TestWorld puts at (0.5, 0, 0.5).
        world.level.setBlockAndUpdate(station, ModBlocks.CRYON_REPAIR_STATION.defaultBlockState());
        // hold returns the stack it placed in the selected slot, so the damage lands on the held
        // sword; this 10 reappears in the expected text.
        world.hold(new ItemStack(ModItems.CRYON_FLAME_SWORD)).setDamageValue(10);
        // Slot 5 is not the selected slot, so the ingot goes into the inventory without replacing
        // the sword.
        world.player.getInventory().setItem(5, new ItemStack(Items.IRON_INGOT));
        world.player.giveExperienceLevels(1);
        world.use(station, Direction.UP);
        // The rendered string is compared, not the key, so a translation that drops or misplaces
        // its argument fails here.
        assertEquals("Repaired 10 durability", world.player.getOverlayMessages().getLast().getString());
    }

    @Test
    void everyTextureTheScreensAndHudDrawIsAnImage() throws IOException {
        TestWorld world = new TestWorld();
        Set<String> textures = new TreeSet<>();
        // Each screen opens as the player uses its block, and draws its panel.
        int x = 2;
        for (Block block : List.of(ModBlocks.DRIMX, ModBlocks.CRYON_REQUEST, ModBlocks.CRYON_SCANNER)) {
            BlockPos pos = new BlockPos(x++, 0, 0);
            world.level.setBlockAndUpdate(pos, block.defaultBlockState());
            world.use(pos, Direction.UP);
            List<String> drawn = blits(world.client.renderGui());
            // The block in the message shows which screen drew no texture.
            assertFalse(drawn.isEmpty(), block.toString());
            textures.addAll(drawn);
            // Closing the screen keeps its panel out of the next block's render and out of the HUD
            // render below.
            world.client.setScreen(null);
        }
        // The HUD draws an alert (icon on a subtitle bar) for a monster near a player with the items.
        world.player.getInventory().setItem(5, new ItemStack(ModItems.CRYON_VISUAL_ALERT));
        world.player.getInventory().setItem(6, new ItemStack(ModItems.CRYON_DIRECTION_INDICATOR));
        var zombie = EntityTypes.ZOMBIE.create(world.level, EntitySpawnReason.TRIGGERED);
        // Four blocks off on both axes, about 5.7 blocks from the player at (0.5, 0, 0.5).
        zombie.setPos(4.5D, 0.0D, 4.5D);
        world.level.addFreshEntity(zombie);
        // No screen is open now, so every blit here comes from the HUD.
        List<String> hud = blits(world.client.renderGui());
        assertFalse(hud.isEmpty());
        textures.addAll(hud);
        // Every alert type's icon, named in CryonAccessibilityClient.AlertType.
        Pattern.compile("\"(subtitle_\\w+)\"").matcher(sources())
                .results().forEach(match -> textures.add("cryonutil:textures/gui/accessibility/" + match.group(1) + ".png"));
        List<String> missing = new ArrayList<>();
        for (String texture : textures) {
            // An id such as cryonutil:textures/gui/a.png becomes the classpath resource
            // assets/cryonutil/textures/gui/a.png.
            var url = getClass().getClassLoader().getResource("assets/" + texture.replace(':', '/'));
            // ImageIO.read returns null when no reader recognises the data, so a file that exists
            // but is not a readable image also counts as missing.
            if (url == null || ImageIO.read(url) == null) {
                missing.add(texture);
            }
        }
        assertEquals(List.of(), missing);
    }

    private static List<String> blits(GuiGraphicsExtractor graphics) {
        // Only BLIT entries name a texture to check; other kinds of drawing are dropped.
        return graphics.drawn().stream().filter(drawn -> drawn.kind() == GuiGraphicsExtractor.Kind.BLIT).map(drawn -> drawn.texture().toString()).toList();
    }
}
