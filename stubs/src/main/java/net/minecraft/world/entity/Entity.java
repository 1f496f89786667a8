// Stand-in for Minecraft's Entity: a level, a position at the feet and a view direction.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    protected final Level level;
    private Vec3 position = new Vec3(0, 0, 0);
    private Vec3 view = new Vec3(0, 0, 1);

    public Entity(Level level) { this.level = level; }

    public Level m_9236_() { return level; }

    public Vec3 m_20182_() { return position; }

    /** A standing player's eye height, the only entity here. */
    public float m_20192_() { return 1.62f; }

    public Vec3 m_20252_(float partialTick) { return view; }

    public void moveTo(Vec3 feet, Vec3 look) {
        position = feet;
        view = look.m_82541_();
    }
}
