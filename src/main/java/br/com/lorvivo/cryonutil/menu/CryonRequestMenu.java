package br.com.lorvivo.cryonutil.menu;

import br.com.lorvivo.cryonutil.block.entity.CryonRequestBlockEntity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/**
 * Request menu: the sample's item and count form the request.
 */
public final class CryonRequestMenu extends CryonSampleMenu {
	public static final int BUTTON_REQUEST = 0;

	/**
	 * Client-side constructor backed by a plain container; the button does nothing there.
	 */
	public CryonRequestMenu(int containerId, Inventory inventory) {
		// The plain container has exactly the one sample slot, so the parent's size check passes
		// and the slot layout matches the server menu.
		this(containerId, inventory, new SimpleContainer(SAMPLE_SLOT_COUNT));
	}

	public CryonRequestMenu(int containerId, Inventory inventory, Container sampleContainer) {
		super(ModMenuTypes.CRYON_REQUEST, containerId, inventory, sampleContainer);
	}

	@Override
	public boolean clickMenuButton(Player player, int buttonId) {
		// Only the server, with the real block entity, runs a request.
		if (!(sampleContainer instanceof CryonRequestBlockEntity request) || !(player instanceof ServerPlayer serverPlayer)) {
			return false;
		}
		// Any other button id is refused without touching the block entity. Otherwise the
		// request's own result decides the answer.
		return buttonId == BUTTON_REQUEST && request.request(serverPlayer);
	}
}
