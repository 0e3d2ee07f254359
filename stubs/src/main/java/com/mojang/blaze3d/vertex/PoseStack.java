// Stand-in for the host's renderer: the transform stack; what is drawn with it is relative to the
// camera, and the stand-in records it as handed in.
package com.mojang.blaze3d.vertex;

/**
 * Holds no transforms, unlike the real PoseStack, which pushes, pops and translates them.
 */
public final class PoseStack {
}
