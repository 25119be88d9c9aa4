// Stand-in for Minecraft's NbtIo: gzip NBT files (a named root compound) and bare tags as the network sends them.
package net.minecraft.nbt;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class NbtIo {
    public static CompoundTag readCompressed(InputStream stream, NbtAccounter accounter) throws IOException {
        byte[] raw = new GZIPInputStream(stream).readAllBytes();
        // Whole file counted after inflating, not tag by tag as in Minecraft.
        accounter.accountBytes(raw.length);
        DataInput in = new DataInputStream(new ByteArrayInputStream(raw));
        if (in.readByte() != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a named compound tag");
        in.readUTF();
        return CompoundTag.read(in);
    }

    /** Reads a tag written by writeAnyTag; null for the end tag. */
    public static Tag readAnyTag(DataInput in) throws IOException {
        int id = in.readByte();
        return id == Tag.TAG_END ? null : Tag.read(id, in);
    }

    public static void writeAnyTag(Tag tag, DataOutput out) throws IOException {
        out.writeByte(tag.getId());
        tag.write(out);
    }
}
