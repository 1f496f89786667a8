// Stand-in for Minecraft's Level: block look-up and ray tracing through full-cube blocks.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level {

    public abstract BlockState m_8055_(BlockPos pos);

    /** Walks the blocks the segment crosses and returns the first solid one entered, with the face entered by. */
    public BlockHitResult m_45547_(ClipContext c) {
        double[] a = {c.from.f_82479_, c.from.f_82480_, c.from.f_82481_};
        double[] d = {c.to.f_82479_ - a[0], c.to.f_82480_ - a[1], c.to.f_82481_ - a[2]};
        int[] p = new int[3], step = new int[3];
        double[] tMax = new double[3], tDelta = new double[3];
        for (int i = 0; i < 3; i++) {
            p[i] = (int) Math.floor(a[i]);
            step[i] = (int) Math.signum(d[i]);
            tDelta[i] = step[i] == 0 ? Double.POSITIVE_INFINITY : 1 / Math.abs(d[i]);
            tMax[i] = step[i] == 0 ? Double.POSITIVE_INFINITY
                    : (step[i] > 0 ? p[i] + 1 - a[i] : a[i] - p[i]) * tDelta[i];
        }
        // The starting block is never tested here, unlike Minecraft's clip, which checks it first.
        while (true) {
            int i = tMax[0] < tMax[1] ? (tMax[0] < tMax[2] ? 0 : 2) : (tMax[1] < tMax[2] ? 1 : 2);
            double t = tMax[i];
            // A miss always reports UP here; Minecraft gives the face nearest the reversed ray
            // direction.
            if (t > 1) return new BlockHitResult(c.to, Direction.UP, BlockPos.m_274561_(c.to.f_82479_, c.to.f_82480_, c.to.f_82481_), true);
            p[i] += step[i];
            tMax[i] += tDelta[i];
            BlockPos pos = new BlockPos(p[0], p[1], p[2]);
            if (!m_8055_(pos).m_60795_()) {
                Direction face = Direction.nearest(i == 0 ? -step[i] : 0, i == 1 ? -step[i] : 0, i == 2 ? -step[i] : 0);
                return new BlockHitResult(new Vec3(a[0] + d[0] * t, a[1] + d[1] * t, a[2] + d[2] * t), face, pos, false);
            }
        }
    }
}
