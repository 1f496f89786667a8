// Stand-in for Minecraft's Particle: position, lifetime and physics settings, ageing and removal.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;

public abstract class Particle {
    protected final ClientLevel level;
    protected double x, y, z;
    protected boolean f_107219_ = true;
    protected int f_107225_;
    protected float f_107226_;
    private int age;
    private boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public abstract void m_5744_(VertexConsumer buffer, Camera camera, float partialTick);

    /**
     * Only ages and removes here; Minecraft's Particle.tick also applies gravity and moves the
     * particle.
     */
    public void tick() {
        if (age++ >= f_107225_) m_107274_();
    }

    public void m_107274_() { removed = true; }

    public boolean isAlive() { return !removed; }
}
