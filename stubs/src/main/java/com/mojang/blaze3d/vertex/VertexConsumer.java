// Stand-in for Minecraft's VertexConsumer: gathers each quad's corners and describes it for the frame's output.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class VertexConsumer {
    private final String texture;
    private final List<String> sink;
    private final List<Vector3f> corners = new ArrayList<>();
    private Vector3f normal = new Vector3f(0, 0, 1);
    private int r, g, b, a, light;

    public VertexConsumer(ResourceLocation texture, List<String> sink) {
        boolean found = getClass().getClassLoader().getResource("assets/" + texture.namespace() + "/" + texture.path()) != null;
        this.texture = texture + (found ? "" : " (missing)");
        this.sink = sink;
    }

    public VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
        corners.add(pose.transformPosition(new Vector3f(x, y, z)));
        return this;
    }

    public VertexConsumer m_6122_(int r, int g, int b, int a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
        return this;
    }

    /**
     * Texture coordinates and the overlay below are ignored here, unlike Minecraft's
     * VertexConsumer, which stores both in each vertex.
     */
    public VertexConsumer m_7421_(float u, float v) { return this; }

    public VertexConsumer m_86008_(int overlay) { return this; }

    public VertexConsumer m_85969_(int packedLight) {
        light = packedLight;
        return this;
    }

    public VertexConsumer m_252939_(Matrix3f matrix, float x, float y, float z) {
        normal = matrix.transform(new Vector3f(x, y, z));
        return this;
    }

    /** Every fourth vertex closes a quad: its centre in world coordinates (the pose is camera-relative), edge and facing. */
    public void m_5752_() {
        // Output waits for four corners, unlike Minecraft, where each call ends one vertex.
        if (corners.size() < 4) return;
        Vector3f c = new Vector3f();
        corners.forEach(c::add);
        Vec3 cam = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        sink.add(String.format(Locale.ROOT, "quad %s at %.3f %.3f %.3f size %.2f facing %s rgba %d %d %d %d light %d",
                texture, c.x / 4 + cam.f_82479_, c.y / 4 + cam.f_82480_, c.z / 4 + cam.f_82481_,
                corners.get(0).distance(corners.get(1)),
                Direction.nearest(normal.x, normal.y, normal.z).name().toLowerCase(Locale.ROOT), r, g, b, a, light));
        corners.clear();
    }
}
