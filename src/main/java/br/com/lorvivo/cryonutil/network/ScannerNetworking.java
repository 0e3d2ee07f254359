/*
 * Registers the scanner outline payload for the server-to-client direction only; no server
 * receiver is set up here.
 */
package br.com.lorvivo.cryonutil.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

public final class ScannerNetworking {
    private ScannerNetworking() {
    }

    public static void initialize() {
        PayloadTypeRegistry.clientboundPlay().register(ScannerOutlinePayload.TYPE, ScannerOutlinePayload.CODEC);
    }
}
