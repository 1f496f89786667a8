// Stand-in for Minecraft's ClientLevel: the client's world, a set of solid blocks in air.
package net.minecraft.client.multiplayer;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final Set<BlockPos> solid = new HashSet<>();

    public void setBlock(BlockPos pos) { solid.add(pos); }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return solid.contains(pos) ? BlockState.STONE : BlockState.AIR;
    }
}
