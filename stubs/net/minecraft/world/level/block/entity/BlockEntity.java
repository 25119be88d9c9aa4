// Stand-in for Minecraft's BlockEntity: the extra data of a block, loaded from its saved tag.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;

public abstract class BlockEntity {
    /** Set when the data changed, so the game saves it. */
    private boolean changed;

    public abstract void loadWithComponents(CompoundTag tag, Registry<Item> items);

    public void setChanged() {
        changed = true;
    }
}
