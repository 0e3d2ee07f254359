package br.com.lorvivo.cryonutil.menu;

import br.com.lorvivo.cryonutil.block.entity.CryonScannerBlockEntity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/**
 * Scanner menu: the sample names the blocks to scan for.
 */
public final class CryonScannerMenu extends CryonSampleMenu {
	public static final int BUTTON_SCAN = 0;

	/**
	 * Client-side constructor backed by a plain container; the button does nothing there.
	 */
	public CryonScannerMenu(int containerId, Inventory inventory) {
		// Sized to the one sample slot so the parent's size check passes and the layout matches
		// the server menu.
		this(containerId, inventory, new SimpleContainer(SAMPLE_SLOT_COUNT));
	}

	public CryonScannerMenu(int containerId, Inventory inventory, Container sampleContainer) {
		super(ModMenuTypes.CRYON_SCANNER, containerId, inventory, sampleContainer);
	}

	@Override
	public boolean clickMenuButton(Player player, int buttonId) {
		// Only the server, with the real block entity, runs a scan.
		if (!(sampleContainer instanceof CryonScannerBlockEntity scanner) || !(player instanceof ServerPlayer serverPlayer)) {
			return false;
		}
		// Other button ids are refused without scanning. Otherwise the scanner's own result
		// decides the answer.
		return buttonId == BUTTON_SCAN && scanner.scan(serverPlayer);
	}
}
