package br.com.lorvivo.cryonutil.client.render;

import br.com.lorvivo.cryonutil.network.MoveSelectionPayload;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShapeRenderer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Draws the move tool's current selection: the first corner alone, then the box between both
 * corners.
 */
public final class CryonMoveOutlineRenderer {
  /**
   * Null while nothing is selected. accept writes it, render reads it.
   */
  private static AABB selection;

  private CryonMoveOutlineRenderer() {}

  public static void initialize() {
    WorldRenderEvents.END_MAIN.register(CryonMoveOutlineRenderer::render);
  }

  /**
   * Stage 0 drops the selection; stage 1 carries the first corner in both positions, so the same
   * box covers both stages.
   */
  public static void accept(MoveSelectionPayload payload, Minecraft client) {
    // The 0.002 growth keeps the lines from being hidden by the faces of the selected blocks.
    selection =
        payload.stage() == 0
            ? null
            : AABB.encapsulatingFullBlocks(payload.first(), payload.second()).inflate(0.002D);
  }

  /** The pose is relative to the camera, so the box is moved by minus the camera position. */
  private static void render(WorldRenderContext context) {
    if (selection != null) {
      Vec3 camera = context.worldState().cameraRenderState.pos;
      // The colour and alpha arguments are floats from 0 to 1.
      ShapeRenderer.renderLineBox(
          context.matrices(),
          context.consumers().getBuffer(RenderType.lines()),
          selection.move(-camera.x, -camera.y, -camera.z),
          0.35F,
          0.85F,
          1.0F,
          1.0F);
    }
  }
}
