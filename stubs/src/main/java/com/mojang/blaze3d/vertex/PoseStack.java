// Stand-in for the host's renderer: the transform stack; the stand-in draws in world coordinates.
package com.mojang.blaze3d.vertex;

public final class PoseStack {
}
