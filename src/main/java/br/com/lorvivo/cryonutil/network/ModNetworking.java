/*
 * Registers the Drimx payloads: one sent to clients to open the screen and one sent to the server
 * to pick a mode. It then installs the server handler that turns a mode choice into a block
 * activation. The handler first drops senders too far from the block centre. It then activates the
 * block entity at the sent position with the decoded mode and the sending player, but only when
 * that entity is a DrimxBlockEntity that is not yet active.
 */
package br.com.lorvivo.cryonutil.network;

import br.com.lorvivo.cryonutil.block.DrimxMode;
import br.com.lorvivo.cryonutil.block.entity.DrimxBlockEntity;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

public final class ModNetworking {
    private ModNetworking() {
    }

    public static void initialize() {
        PayloadTypeRegistry.clientboundPlay().register(OpenDrimxScreenPayload.TYPE, OpenDrimxScreenPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(SelectDrimxModePayload.TYPE, SelectDrimxModePayload.CODEC);

        // Both payload types are registered above before this receiver is attached, so keep this
        // call after them.
        ServerPlayNetworking.registerGlobalReceiver(SelectDrimxModePayload.TYPE, (payload, context) -> {
            // Ignore requests from players more than 8 blocks away from the block centre
            double distance = context.player().distanceToSqr(
                    payload.pos().getX() + 0.5D,
                    payload.pos().getY() + 0.5D,
                    payload.pos().getZ() + 0.5D
            );
            // distanceToSqr returns the squared distance, so 64.0 is 8 squared. A player 9 blocks
            // away gives 81 and is ignored, while exactly 8 blocks passes.
            if (distance > 64.0D) {
                return;
            }

            // A request for an already active Drimx, or for a position holding some other block
            // entity, is silently dropped.
            if (context.player().level().getBlockEntity(payload.pos()) instanceof DrimxBlockEntity drimx && !drimx.isActive()) {
                drimx.activate(DrimxMode.fromNetworkId(payload.modeId()), context.player());
            }
        });
    }
}
