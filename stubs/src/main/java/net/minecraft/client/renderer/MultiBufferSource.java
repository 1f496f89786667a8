// Stand-in for Minecraft's MultiBufferSource: buffered quads are "drawn" by printing them, in the order given.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public interface MultiBufferSource {

    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        public PrintStream out = System.out;
        /** Quads drawn since the host last reset it. */
        public int drawn;
        private final List<String> pending = new ArrayList<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) { return new VertexConsumer(type.texture(), pending); }

        public void m_109911_() {
            pending.forEach(out::println);
            drawn += pending.size();
            pending.clear();
        }
    }
}
