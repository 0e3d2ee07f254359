/*
 * Client startup hook that connects the mod's menus, outline renderers, key bindings and network
 * receivers. It first binds each menu type to the screen class that draws it. It then lets each
 * client helper register its own hooks. Finally it routes the two server-to-client payload types
 * to the matching outline renderer, handing over the client instance so the renderer can work with
 * the client.
 */
package br.com.lorvivo.cryonutil.client;

import br.com.lorvivo.cryonutil.client.accessibility.CryonAccessibilityClient;
import br.com.lorvivo.cryonutil.client.input.CryonMoveKeyMappings;
import br.com.lorvivo.cryonutil.client.render.CryonMoveOutlineRenderer;
import br.com.lorvivo.cryonutil.client.render.CryonScannerOutlineRenderer;
import br.com.lorvivo.cryonutil.client.screen.CryonRequestScreen;
import br.com.lorvivo.cryonutil.client.screen.CryonScannerScreen;
import br.com.lorvivo.cryonutil.client.screen.DrimxModeScreen;
import br.com.lorvivo.cryonutil.menu.ModMenuTypes;
import br.com.lorvivo.cryonutil.network.MoveSelectionPayload;
import br.com.lorvivo.cryonutil.network.ScannerOutlinePayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.screens.MenuScreens;

public final class CryonUtilClient implements ClientModInitializer {
  @Override
  public void onInitializeClient() {
    MenuScreens.register(ModMenuTypes.DRIMX, DrimxModeScreen::new);
    MenuScreens.register(ModMenuTypes.CRYON_REQUEST, CryonRequestScreen::new);
    MenuScreens.register(ModMenuTypes.CRYON_SCANNER, CryonScannerScreen::new);
    CryonScannerOutlineRenderer.initialize();
    CryonMoveOutlineRenderer.initialize();
    CryonMoveKeyMappings.initialize();
    CryonAccessibilityClient.initialize();
    // These receivers are global, so they remain registered for the whole client session instead
    // of being tied to one connection.
    ClientPlayNetworking.registerGlobalReceiver(
        ScannerOutlinePayload.TYPE,
        (payload, context) -> CryonScannerOutlineRenderer.accept(payload, context.client()));
    ClientPlayNetworking.registerGlobalReceiver(
        MoveSelectionPayload.TYPE,
        (payload, context) -> CryonMoveOutlineRenderer.accept(payload, context.client()));
  }
}
