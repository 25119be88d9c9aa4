// Stand-in for Minecraft's DoubleTag: makes a double tag.
package net.minecraft.nbt;

public class DoubleTag {
    public static Tag valueOf(double value) {
        return new ValueTag(Tag.TAG_DOUBLE, value);
    }
}
