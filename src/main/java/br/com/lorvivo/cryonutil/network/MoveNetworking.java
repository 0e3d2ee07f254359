/*
 * Registers the move-selection payload sent to clients and the transform payload sent to the
 * server. Each received transform request goes straight to CryonMoveItem together with the sending
 * player.
 */
package br.com.lorvivo.cryonutil.network;

import br.com.lorvivo.cryonutil.item.CryonMoveItem;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

public final class MoveNetworking {
    private MoveNetworking() {
    }

    public static void initialize() {
        PayloadTypeRegistry.clientboundPlay().register(MoveSelectionPayload.TYPE, MoveSelectionPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(MoveTransformPayload.TYPE, MoveTransformPayload.CODEC);
        // The action number is forwarded as sent; CryonMoveItem.handleTransformAction decides what
        // ROTATE, TOGGLE_ORIENTATION or any other value does.
        ServerPlayNetworking.registerGlobalReceiver(MoveTransformPayload.TYPE, (payload, context) -> CryonMoveItem.handleTransformAction(
                context.player(),
                payload.action()
        ));
    }
}
