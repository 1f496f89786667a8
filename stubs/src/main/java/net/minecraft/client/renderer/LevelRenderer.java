// Stand-in for Minecraft's LevelRenderer: packed light, full sky and block light in air, dark inside a block.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class LevelRenderer {

    public static int m_109541_(Level level, BlockPos pos) {
        return level.m_8055_(pos).m_60795_() ? 15 << 20 | 15 << 4 : 0;
    }
}
