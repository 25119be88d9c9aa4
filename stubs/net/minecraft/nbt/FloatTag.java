// Stand-in for Minecraft's FloatTag: makes a float tag.
package net.minecraft.nbt;

public class FloatTag {
    public static Tag valueOf(float value) {
        return new ValueTag(Tag.TAG_FLOAT, value);
    }
}
