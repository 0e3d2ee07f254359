// Stand-in for the host's renderer: a named render pipeline.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
}
