// Stand-in for Minecraft's BlockState: a block with a value for each of its properties.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.VoxelShape;

public record BlockState(Block block, Map<Property<?>, Enum<?>> values) {
    private static final ResourceLocation AIR = ResourceLocation.withDefaultNamespace("air");

    public Block getBlock() {
        return block;
    }

    public boolean isAir() {
        // Only minecraft:air counts here; Minecraft also treats cave_air and void_air as air.
        return AIR.equals(BuiltInRegistries.BLOCK.getKey(block));
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    @SuppressWarnings("unchecked")
    public <T extends Enum<T>> T getValue(Property<T> property) {
        if (!hasProperty(property)) throw new IllegalArgumentException("Cannot get property " + property.getName() + " as it does not exist in " + this);
        return (T) values.get(property);
    }

    /**
     * A value outside the property's possible values is accepted here; Minecraft throws.
     */
    public <T extends Enum<T>> BlockState setValue(Property<T> property, T value) {
        getValue(property);
        Map<Property<?>, Enum<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, changed);
    }

    public BlockState rotate(Rotation rotation) {
        // Rotates any block with a facing; Minecraft leaves it to each block's rotate.
        return hasProperty(BlockStateProperties.HORIZONTAL_FACING)
                ? setValue(BlockStateProperties.HORIZONTAL_FACING, rotation.rotate(getValue(BlockStateProperties.HORIZONTAL_FACING)))
                : this;
    }

    public VoxelShape getCollisionShape(Level level, BlockPos pos) {
        // Only a full cube or nothing; Minecraft uses each block's own shape.
        return block.hasCollision ? VoxelShape.BLOCK : VoxelShape.EMPTY;
    }

    @Override
    public String toString() {
        return BuiltInRegistries.BLOCK.getKey(block) + values.entrySet().stream()
                .map(e -> e.getKey().getName() + "=" + e.getValue().name().toLowerCase())
                .collect(Collectors.joining(",", values.isEmpty() ? "" : "[", values.isEmpty() ? "" : "]"));
    }
}
