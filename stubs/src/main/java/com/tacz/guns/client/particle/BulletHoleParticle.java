// Stand-in for TaCZ's BulletHoleParticle: a small square mark on the face a bullet hit.
package com.tacz.guns.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class BulletHoleParticle extends TextureSheetParticle {
    private final Direction direction;
    private final BlockPos pos;

    public BulletHoleParticle(ClientLevel level, double x, double y, double z, Direction direction, BlockPos pos,
                              String ammoId, String gunId, String gunDisplayId) {
        super(level, x, y, z, 0, 0, 0);
        this.direction = direction;
        this.pos = pos;
        this.f_107225_ = 400;
        this.f_107219_ = false;
        this.f_107226_ = 0.0F;
    }

    /** A 0.1 square in the face's plane, drawn camera-relative. */
    @Override
    public void m_5744_(VertexConsumer buffer, Camera camera, float partialTick) {
        Vec3 cam = camera.m_90583_();
        Matrix4f pose = new Matrix4f().translation((float) (x - cam.f_82479_), (float) (y - cam.f_82480_), (float) (z - cam.f_82481_));
        int axis = direction.m_122434_().ordinal();
        float[] u = new float[3], v = new float[3];
        u[(axis + 1) % 3] = 0.05F;
        v[(axis + 2) % 3] = 0.05F;
        int light = LevelRenderer.m_109541_(level, pos.relative(direction));
        // Each corner gets UV 0,0 and opaque white, so no texture is mapped, unlike TaCZ's
        // particle, which draws a textured hole.
        for (int[] c : new int[][] {{-1, 1}, {-1, -1}, {1, -1}, {1, 1}}) {
            buffer.m_252986_(pose, u[0] * c[0] + v[0] * c[1], u[1] * c[0] + v[1] * c[1], u[2] * c[0] + v[2] * c[1])
                    .m_6122_(255, 255, 255, 255)
                    .m_7421_(0, 0)
                    .m_86008_(OverlayTexture.f_118083_)
                    .m_85969_(light)
                    .m_252939_(new Matrix3f(), direction.m_122429_(), direction.m_122430_(), direction.m_122431_())
                    .m_5752_();
        }
    }
}
