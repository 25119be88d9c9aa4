// Stand-in for Minecraft's chest block entity: 27 slots loaded from its "Items" tag.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;

import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ChestBlockEntity extends BlockEntity implements Container {
    private final ItemStack[] items = new ItemStack[27];

    public ChestBlockEntity() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override
    public void loadWithComponents(CompoundTag tag, Registry<Item> registry) {
        Arrays.fill(items, ItemStack.EMPTY);
        ListTag list = tag.getList("Items", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            // Slot is read as an int; Minecraft reads it as a byte masked with 255, so slot tags
            // above 127 load differently.
            int slot = entry.getInt("Slot");
            if (slot >= 0 && slot < items.length) {
                items[slot] = new ItemStack(registry.get(ResourceLocation.parse(entry.getString("id"))), entry.getInt("count"));
            }
        }
    }

    @Override
    public int getContainerSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int slot) {
        return items[slot];
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
        setChanged();
    }
}
