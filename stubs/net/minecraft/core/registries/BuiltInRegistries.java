// Stand-in for Minecraft's built-in registries, holding the vanilla blocks and items the mod and its example use.
package net.minecraft.core.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

public class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>(ResourceLocation.withDefaultNamespace("air"));
    public static final Registry<Item> ITEM = new Registry<>(ResourceLocation.withDefaultNamespace("air"));

    static {
        // Only these six blocks and their items exist here; any other id reads as air.
        block("air", false, null);
        block("stone", true, null);
        block("oak_door", true, null, BlockStateProperties.DOUBLE_BLOCK_HALF, BlockStateProperties.HORIZONTAL_FACING);
        // Beds get no block entity here, though Minecraft's beds have one.
        block("red_bed", true, null, BlockStateProperties.BED_PART, BlockStateProperties.HORIZONTAL_FACING);
        block("chest", true, ChestBlockEntity::new, BlockStateProperties.HORIZONTAL_FACING);
        block("torch", false, null);
    }

    private static void block(String name, boolean hasCollision, Supplier<BlockEntity> blockEntity, Property<?>... properties) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        BLOCK.register(id, new Block(hasCollision, blockEntity, properties));
        ITEM.register(id, new Item(new Item.Properties()));
    }
}
