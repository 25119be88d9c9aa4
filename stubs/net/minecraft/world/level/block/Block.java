// Stand-in for Minecraft's Block: its state properties, collision, block entity, and item of the same id.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block {
    public static final int UPDATE_CLIENTS = 2;

    public final boolean hasCollision;
    @Nullable
    private final Supplier<BlockEntity> blockEntity;
    private final BlockState defaultState;

    public Block(boolean hasCollision, @Nullable Supplier<BlockEntity> blockEntity, Property<?>... properties) {
        this.hasCollision = hasCollision;
        this.blockEntity = blockEntity;
        Map<Property<?>, Enum<?>> values = new LinkedHashMap<>();
        // Each property starts at its first listed value; Minecraft blocks choose their defaults
        // through registerDefaultState.
        for (Property<?> property : properties) values.put(property, property.getPossibleValues().get(0));
        this.defaultState = new BlockState(this, values);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    @Nullable
    public BlockEntity newBlockEntity() {
        return blockEntity == null ? null : blockEntity.get();
    }

    public Item asItem() {
        return BuiltInRegistries.ITEM.get(BuiltInRegistries.BLOCK.getKey(this));
    }
}
