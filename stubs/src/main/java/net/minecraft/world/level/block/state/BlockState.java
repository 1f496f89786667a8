// Stand-in for Minecraft's BlockState: here a block is either air or a solid full cube.
package net.minecraft.world.level.block.state;

public final class BlockState {
    public static final BlockState AIR = new BlockState(true);
    public static final BlockState STONE = new BlockState(false);

    private final boolean air;

    private BlockState(boolean air) { this.air = air; }

    public boolean m_60795_() { return air; }
}
