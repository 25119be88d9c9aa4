// Stand-in for Minecraft's MultiBufferSource: collects vertices per render type; a flushed batch counts as drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, List<float[]>> building = new HashMap<>();
        /** Vertices drawn, each {x, y, z, red, green, blue, alpha}. */
        public final Map<RenderType, List<float[]>> drawn = new HashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            List<float[]> vertices = building.computeIfAbsent(type, t -> new ArrayList<>());
            return new VertexConsumer() {
                @Override
                public VertexConsumer addVertex(float x, float y, float z) {
                    // A vertex starts opaque white here, so one added without setColor is still
                    // kept; Minecraft's BufferBuilder rejects a vertex that lacks elements its
                    // format needs.
                    vertices.add(new float[] {x, y, z, 1, 1, 1, 1});
                    return this;
                }

                @Override
                public VertexConsumer setColor(float red, float green, float blue, float alpha) {
                    System.arraycopy(new float[] {red, green, blue, alpha}, 0, vertices.get(vertices.size() - 1), 3, 4);
                    return this;
                }
            };
        }

        public void endBatch(RenderType type) {
            List<float[]> vertices = building.remove(type);
            if (vertices != null) drawn.computeIfAbsent(type, t -> new ArrayList<>()).addAll(vertices);
        }
    }
}
