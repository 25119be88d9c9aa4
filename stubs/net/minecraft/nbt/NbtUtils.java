// Stand-in for Minecraft's NbtUtils: block states to and from {Name, Properties} tags.
package net.minecraft.nbt;

import java.util.Locale;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class NbtUtils {
    public static BlockState readBlockState(Registry<Block> blocks, CompoundTag tag) {
        BlockState state = blocks.get(ResourceLocation.parse(tag.getString("Name"))).defaultBlockState();
        CompoundTag properties = tag.getCompound("Properties");
        for (String name : properties.getAllKeys()) {
            for (Property<?> property : state.values().keySet()) {
                if (property.getName().equals(name)) state = withValue(state, property, properties.getString(name));
            }
        }
        return state;
    }

    private static <T extends Enum<T>> BlockState withValue(BlockState state, Property<T> property, String value) {
        return property.getValue(value).map(v -> state.setValue(property, v)).orElse(state);
    }

    public static CompoundTag writeBlockState(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Name", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
        if (!state.values().isEmpty()) {
            CompoundTag properties = new CompoundTag();
            for (Map.Entry<Property<?>, Enum<?>> entry : state.values().entrySet()) {
                // Values are written as the lowercased enum constant name, where Minecraft writes
                // the property's own name for the value.
                properties.putString(entry.getKey().getName(), entry.getValue().name().toLowerCase(Locale.ROOT));
            }
            tag.put("Properties", properties);
        }
        return tag;
    }
}
