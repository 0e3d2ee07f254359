// Stand-in for the host (Minecraft 26.2): the client. It joins the in-memory world as one server
// player (the client level is a view of that player's level), ticks, draws its gui into a
// GuiGraphicsExtractor and its world lines into a record, hears sounds and shows screens.
package net.minecraft.client;

import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.state.LevelRenderState;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
	private static final Minecraft INSTANCE = new Minecraft();
	/**
	 * A fixed 480 by 270 gui here; the host's gui size follows the window and the gui scale.
	 */
	private static final int GUI_WIDTH = 480;
	private static final int GUI_HEIGHT = 270;

	@Nullable
	public Player player;
	@Nullable
	public ClientLevel level;
	@Nullable
	public MultiPlayerGameMode gameMode;
	public final Gui gui = new Gui(this);
	public final Font font = new Font();
	private final SoundManager soundManager = new SoundManager();
	@Nullable
	private Screen screen;

	public static Minecraft getInstance() {
		return INSTANCE;
	}

	/**
	 * Joins the world as the given player; null leaves it.
	 */
	public void joinWorld(@Nullable ServerPlayer joined) {
		setScreen(null);
		if (player != null) {
			player.setLocalPlayer(false);
		}
		player = joined;
		level = joined == null ? null : new ClientLevel(joined.level());
		gameMode = joined == null ? null : new MultiPlayerGameMode(joined);
		if (joined != null) {
			joined.setLocalPlayer(true);
		}
	}

	public SoundManager getSoundManager() {
		return soundManager;
	}

	@Nullable
	public Screen screen() {
		return screen;
	}

	/**
	 * Null only closes the screen here; the host opens the title screen instead when no level is
	 * loaded.
	 */
	public void setScreen(@Nullable Screen newScreen) {
		if (screen != null) {
			screen.removed();
		}
		screen = newScreen;
		if (newScreen != null) {
			newScreen.init(this, GUI_WIDTH, GUI_HEIGHT);
		}
	}

	/**
	 * An open container screen first takes the slots of its server menu, as the host keeps sending
	 * their changes.
	 */
	public void tick() {
		if (screen instanceof AbstractContainerScreen<?> containerScreen && player != null && player.containerMenu != null
			&& player.containerMenu.containerId == containerScreen.getMenu().containerId) {
			copySlots(player.containerMenu, containerScreen.getMenu());
		}
		ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
	}

	/**
	 * Draws the HUD, then the open screen, and returns what was drawn.
	 */
	public GuiGraphicsExtractor renderGui() {
		GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(GUI_WIDTH, GUI_HEIGHT);
		gui.render(graphics, DeltaTracker.ONE);
		if (screen != null) {
			screen.extractContents(graphics, 0, 0, 1.0F);
		}
		return graphics;
	}

	/**
	 * Runs the world render event, with the camera at the player's eyes, and returns the line boxes
	 * drawn in it, relative to the camera.
	 */
	public List<MultiBufferSource.LineBox> renderLevel() {
		MultiBufferSource buffers = new MultiBufferSource();
		LevelRenderState state = new LevelRenderState();
		if (player != null) {
			state.cameraRenderState.pos = new Vec3(player.getX(), player.getEyeY(), player.getZ());
		}
		WorldRenderEvents.END_MAIN.invoker().onEnd(new WorldRenderContext(this, state, buffers));
		return buffers.lineBoxes();
	}

	/**
	 * The client's side of a menu the server opened for its player: the menu from its type, the
	 * server menu's slots copied in, and the screen registered for the type.
	 */
	public void handleOpenScreen(ServerPlayer opener, AbstractContainerMenu serverMenu, Component title) {
		if (player != opener) {
			return;
		}
		MenuScreens.create(serverMenu.getType(), this, serverMenu.containerId, title);
		if (screen instanceof AbstractContainerScreen<?> containerScreen) {
			copySlots(serverMenu, containerScreen.getMenu());
		}
	}

	private static void copySlots(AbstractContainerMenu serverMenu, AbstractContainerMenu clientMenu) {
		for (int slot = 0; slot < serverMenu.slots.size(); slot++) {
			clientMenu.slots.get(slot).set(serverMenu.slots.get(slot).getItem().copy());
		}
	}

	/**
	 * Plays a sound made in the viewed level within 16 blocks (more when louder) of the player.
	 */
	public void hearSound(ServerLevel source, double x, double y, double z, SoundEvent sound, SoundSource category, float volume) {
		double range = 16.0D * Math.max(1.0F, volume);
		if (player != null && level != null && level.views(source) && player.distanceToSqr(x, y, z) <= range * range) {
			soundManager.play(new SimpleSoundInstance(sound, category, x, y, z));
		}
	}
}
