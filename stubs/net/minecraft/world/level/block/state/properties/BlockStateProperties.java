// Stand-in for Minecraft's BlockStateProperties: the properties of doors, beds and chests.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public class BlockStateProperties {
    public static final Property<DoubleBlockHalf> DOUBLE_BLOCK_HALF = new Property<>("half", DoubleBlockHalf.LOWER, DoubleBlockHalf.UPPER);
    public static final Property<BedPart> BED_PART = new Property<>("part", BedPart.FOOT, BedPart.HEAD);
    /**
     * Minecraft orders these north, east, south, west.
     */
    public static final Property<Direction> HORIZONTAL_FACING = new Property<>("facing", Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
}
