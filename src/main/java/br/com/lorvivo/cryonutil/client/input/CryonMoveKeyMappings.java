/*
 * Sends move-transform requests to the server when the player presses the rotate key (R by
 * default) or the orientation key (H by default) while holding the move tool. Both mappings are
 * registered in one shared category when the class loads. initialize adds a check that runs at the
 * end of every client tick. That check drains the queued presses of each key and sends one payload
 * for each press.
 */
package br.com.lorvivo.cryonutil.client.input;

import br.com.lorvivo.cryonutil.item.ModItems;
import br.com.lorvivo.cryonutil.network.MoveTransformPayload;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;

public final class CryonMoveKeyMappings {
  private static final KeyMapping.Category CATEGORY =
      KeyMapping.Category.register(
          Identifier.fromNamespaceAndPath("cryonutil", "tools"));
  private static final KeyMapping ROTATE =
      KeyMappingHelper.registerKeyMapping(
          new KeyMapping(
              "key.cryonutil.cryon_move_rotate",
              InputConstants.Type.KEYSYM,
              GLFW.GLFW_KEY_R,
              CATEGORY));
  private static final KeyMapping TOGGLE_ORIENTATION =
      KeyMappingHelper.registerKeyMapping(
          new KeyMapping(
              "key.cryonutil.cryon_move_orientation",
              InputConstants.Type.KEYSYM,
              GLFW.GLFW_KEY_H,
              CATEGORY));

  private CryonMoveKeyMappings() {}

  public static void initialize() {
    ClientTickEvents.END_CLIENT_TICK.register(CryonMoveKeyMappings::onEndClientTick);
  }

  private static void onEndClientTick(Minecraft client) {
    // Returning here skips consumeClick, so presses counted so far stay pending and are not turned
    // into payloads on this tick.
    if (client.player == null || client.gui.screen() != null || !holdingCryonMove(client)) {
      return;
    }
    // The loop runs until consumeClick returns false, which sends one payload per press: two quick
    // presses in one tick give two rotate requests.
    while (ROTATE.consumeClick()) {
      ClientPlayNetworking.send(new MoveTransformPayload(MoveTransformPayload.ROTATE));
    }
    while (TOGGLE_ORIENTATION.consumeClick()) {
      ClientPlayNetworking.send(new MoveTransformPayload(MoveTransformPayload.TOGGLE_ORIENTATION));
    }
  }

  private static boolean holdingCryonMove(Minecraft client) {
    return client.player.getMainHandItem().getItem() == ModItems.CRYON_MOVE
        || client.player.getOffhandItem().getItem() == ModItems.CRYON_MOVE;
  }
}
