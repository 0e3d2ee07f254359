/*
 * Fabric entry point for the mod. On startup it loads each registry holder and networking class in
 * a fixed order, then logs one line. MOD_ID is the namespace that other classes use for
 * identifiers, and it is also the logger name.
 */
package br.com.lorvivo.cryonutil;

import br.com.lorvivo.cryonutil.block.CryonDoorFlashNetwork;
import br.com.lorvivo.cryonutil.block.ModBlocks;
import br.com.lorvivo.cryonutil.block.ModCreativeTabs;
import br.com.lorvivo.cryonutil.block.entity.ModBlockEntities;
import br.com.lorvivo.cryonutil.item.ModItems;
import br.com.lorvivo.cryonutil.menu.ModMenuTypes;
import br.com.lorvivo.cryonutil.network.ModNetworking;
import br.com.lorvivo.cryonutil.network.MoveNetworking;
import br.com.lorvivo.cryonutil.network.ScannerNetworking;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CryonUtil implements ModInitializer {
	public static final String MOD_ID = "cryonutil";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		// ModBlocks.initialize has an empty body. The call only forces the class to load, which
		// runs its static fields and so registers every block with its item.
		ModBlocks.initialize();
		ModItems.initialize();
		ModBlockEntities.initialize();
		ModMenuTypes.initialize();
		// Registers the tab whose contents name the blocks and items registered by the calls
		// above.
		ModCreativeTabs.initialize();
		ModNetworking.initialize();
		ScannerNetworking.initialize();
		MoveNetworking.initialize();
		CryonDoorFlashNetwork.initialize();
		LOGGER.info("CryonUtil 1.9.2-FINAL carregado para Minecraft 26.2.");
	}
}
