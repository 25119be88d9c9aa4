// Stand-in for Minecraft's number, string and array tags: one value under its NBT type id.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;

final class ValueTag extends Tag {
    private final int id;
    final Object value;

    ValueTag(int id, Object value) {
        this.id = id;
        this.value = value;
    }

    static Number number(Tag tag) {
        return tag instanceof ValueTag v && v.value instanceof Number n ? n : 0;
    }

    static ValueTag read(int id, DataInput in) throws IOException {
        return new ValueTag(id, switch (id) {
            case TAG_BYTE -> in.readByte();
            case TAG_SHORT -> in.readShort();
            case TAG_INT -> in.readInt();
            case TAG_LONG -> in.readLong();
            case TAG_FLOAT -> in.readFloat();
            case TAG_DOUBLE -> in.readDouble();
            case TAG_STRING -> in.readUTF();
            case TAG_BYTE_ARRAY -> {
                byte[] bytes = new byte[in.readInt()];
                in.readFully(bytes);
                yield bytes;
            }
            case TAG_INT_ARRAY -> {
                int[] ints = new int[in.readInt()];
                for (int i = 0; i < ints.length; i++) ints[i] = in.readInt();
                yield ints;
            }
            case TAG_LONG_ARRAY -> {
                long[] longs = new long[in.readInt()];
                for (int i = 0; i < longs.length; i++) longs[i] = in.readLong();
                yield longs;
            }
            default -> throw new IOException("Unknown NBT tag type " + id);
        });
    }

    @Override
    void write(DataOutput out) throws IOException {
        switch (id) {
            case TAG_BYTE -> out.writeByte((Byte) value);
            case TAG_SHORT -> out.writeShort((Short) value);
            case TAG_INT -> out.writeInt((Integer) value);
            case TAG_LONG -> out.writeLong((Long) value);
            case TAG_FLOAT -> out.writeFloat((Float) value);
            case TAG_DOUBLE -> out.writeDouble((Double) value);
            case TAG_STRING -> out.writeUTF((String) value);
            case TAG_BYTE_ARRAY -> {
                out.writeInt(((byte[]) value).length);
                out.write((byte[]) value);
            }
            case TAG_INT_ARRAY -> {
                out.writeInt(((int[]) value).length);
                for (int i : (int[]) value) out.writeInt(i);
            }
            default -> {
                out.writeInt(((long[]) value).length);
                for (long l : (long[]) value) out.writeLong(l);
            }
        }
    }

    @Override
    public int getId() {
        return id;
    }

    /** Values here are never changed in place, so a copy can share them. */
    @Override
    public Tag copy() {
        // Array tags are shared as well, while Minecraft's array tags copy their arrays.
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ValueTag v && v.id == id && Objects.deepEquals(v.value, value);
    }

    @Override
    public int hashCode() {
        return Arrays.deepHashCode(new Object[] {id, value});
    }

    @Override
    public String toString() {
        // Numbers print bare and arrays as Java lists, without Minecraft's SNBT forms such as 1b,
        // 2.0f or [I;1,2].
        return value instanceof String s ? '"' + s + '"'
                : value instanceof int[] a ? Arrays.toString(a)
                : value instanceof byte[] a ? Arrays.toString(a)
                : value instanceof long[] a ? Arrays.toString(a) : String.valueOf(value);
    }
}
