package br.com.lorvivo.cryonutil.client.render;

import br.com.lorvivo.cryonutil.network.ScannerOutlinePayload;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShapeRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Draws the scanner's results as coloured line boxes until each outline's duration has passed.
 */
public final class CryonScannerOutlineRenderer {
  /**
   * Outlines per scanner position, so a clear payload drops exactly that scanner's set.
   */
  private static final Map<BlockPos, Map<BlockPos, Outline>> OUTLINES = new HashMap<>();

  private CryonScannerOutlineRenderer() {}

  public static void initialize() {
    ClientTickEvents.END_CLIENT_TICK.register(client -> tick());
    WorldRenderEvents.END_MAIN.register(CryonScannerOutlineRenderer::render);
  }

  public static void accept(ScannerOutlinePayload payload, Minecraft client) {
    if (payload.clear()) {
      // Drops every outline of that scanner at once, no matter how much time each has left.
      OUTLINES.remove(payload.scannerPos());
      return;
    }
    // A second outline for the same target replaces the first, resetting its colour and duration.
    OUTLINES
        .computeIfAbsent(payload.scannerPos(), ignored -> new HashMap<>())
        .put(payload.targetPos(), new Outline(payload.color(), payload.durationTicks()));
  }

  private static void tick() {
    for (Map<BlockPos, Outline> outlines : OUTLINES.values()) {
      // Decrements come before removal: a duration of 1 is gone at the end of the first client
      // tick, and one of 0 or less is removed at that same tick.
      outlines.values().forEach(outline -> outline.ticksLeft--);
      outlines.values().removeIf(outline -> outline.ticksLeft <= 0);
    }
    // Scanners whose outlines have all expired are dropped, so the map keeps no empty entries.
    OUTLINES.values().removeIf(Map::isEmpty);
  }

  /** The pose is relative to the camera, so each box is moved by minus the camera position. */
  private static void render(WorldRenderContext context) {
    Vec3 camera = context.worldState().cameraRenderState.pos;
    for (Map<BlockPos, Outline> outlines : OUTLINES.values()) {
      outlines.forEach((target, outline) -> {
        // The packed colour is 0xRRGGBB; the box is grown slightly so it is not hidden by the
        // block's own faces.
        float red = ((outline.color >> 16) & 0xFF) / 255.0F;
        float green = ((outline.color >> 8) & 0xFF) / 255.0F;
        float blue = (outline.color & 0xFF) / 255.0F;
        ShapeRenderer.renderLineBox(
            context.matrices(),
            context.consumers().getBuffer(RenderType.lines()),
            new AABB(target).inflate(0.002D).move(-camera.x, -camera.y, -camera.z),
            red,
            green,
            blue,
            1.0F);
      });
    }
  }

  private static final class Outline {
    private final int color;
    /**
     * Counted down once per client tick; the outline is removed once it reaches 0.
     */
    private int ticksLeft;

    private Outline(int color, int ticksLeft) {
      this.color = color;
      this.ticksLeft = ticksLeft;
    }
  }
}
