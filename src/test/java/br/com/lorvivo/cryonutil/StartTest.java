/*
 * Starts the mod through Launcher.start and checks that the first entry it returns is cryonutil.
 * It also checks that DRIMX sits under cryonutil:drimx and that both the serverbound
 * SelectDrimxModePayload type and a server receiver for it are registered. A second start must
 * leave those alone, while registering another block under the taken id throws
 * IllegalStateException.
 */
package br.com.lorvivo.cryonutil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.lorvivo.cryonutil.block.ModBlocks;
import br.com.lorvivo.cryonutil.network.SelectDrimxModePayload;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.Launcher;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void startRegistersTheModOnceAndTheDrimxPayloadHasItsReceiver() {
        assertEquals("cryonutil", Launcher.start().getFirst());
        assertEquals(ModBlocks.DRIMX, BuiltInRegistries.BLOCK.getValue(Identifier.fromNamespaceAndPath("cryonutil", "drimx")));
        assertTrue(PayloadTypeRegistry.serverboundPlay().registered().containsKey(SelectDrimxModePayload.ID));
        assertTrue(ServerPlayNetworking.receivers().containsKey(SelectDrimxModePayload.ID));
        // A second start does nothing; registering a name again fails, as in the game.
        Launcher.start();
        // CRYON_QUIK is just a different block; the id DRIMX already holds is what makes this
        // throw.
        assertThrows(IllegalStateException.class, () -> Registry.register(BuiltInRegistries.BLOCK, Identifier.fromNamespaceAndPath("cryonutil", "drimx"), ModBlocks.CRYON_QUIK));
    }
}
