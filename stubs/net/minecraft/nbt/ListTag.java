// Stand-in for Minecraft's ListTag: tags of one type; a missing or mistyped element reads as empty or zero.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends Tag {
    private final List<Tag> list = new ArrayList<>();
    private int elementType = TAG_END;

    static ListTag read(DataInput in) throws IOException {
        ListTag tag = new ListTag();
        tag.elementType = in.readByte();
        for (int i = in.readInt(); i > 0; i--) tag.list.add(Tag.read(tag.elementType, in));
        return tag;
    }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeByte(elementType);
        out.writeInt(list.size());
        for (Tag tag : list) tag.write(out);
    }

    @Override
    public int getId() {
        return TAG_LIST;
    }

    public int getElementType() {
        return elementType;
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        copy.elementType = elementType;
        list.forEach(tag -> copy.list.add(tag.copy()));
        return copy;
    }

    public int size() {
        return list.size();
    }

    public boolean add(Tag tag) {
        checkType(tag);
        elementType = tag.getId();
        return list.add(tag);
    }

    public Tag set(int index, Tag tag) {
        checkType(tag);
        return list.set(index, tag);
    }

    private void checkType(Tag tag) {
        if (elementType != TAG_END && tag.getId() != elementType) throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + elementType);
    }

    public CompoundTag getCompound(int index) {
        return index < list.size() && list.get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    /**
     * Here a negative index throws and any number tag converts; Minecraft's ListTag gives 0 for an
     * index out of range either way and reads only an int tag as an int, as the double and float
     * getters below do for their own types.
     */
    public int getInt(int index) {
        return index < list.size() ? ValueTag.number(list.get(index)).intValue() : 0;
    }

    public double getDouble(int index) {
        return index < list.size() ? ValueTag.number(list.get(index)).doubleValue() : 0;
    }

    public float getFloat(int index) {
        return index < list.size() ? ValueTag.number(list.get(index)).floatValue() : 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ListTag other && other.list.equals(list);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    @Override
    public String toString() {
        return list.toString();
    }
}
