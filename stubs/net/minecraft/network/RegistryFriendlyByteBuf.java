// Stand-in for Minecraft's RegistryFriendlyByteBuf: the game's values written to and read from netty bytes.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;

import java.io.IOException;
import java.io.UncheckedIOException;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;

public class RegistryFriendlyByteBuf {
    private final ByteBuf source;

    public RegistryFriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public int readInt() {
        return source.readInt();
    }

    public void writeInt(int value) {
        source.writeInt(value);
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    public void writeBoolean(boolean value) {
        source.writeBoolean(value);
    }

    public BlockPos readBlockPos() {
        return new BlockPos(readInt(), readInt(), readInt());
    }

    public void writeBlockPos(BlockPos pos) {
        writeInt(pos.getX());
        writeInt(pos.getY());
        writeInt(pos.getZ());
    }

    /**
     * No size cap applies here, and a tag that is not a compound fails with ClassCastException;
     * Minecraft caps network NBT and throws a DecoderException.
     */
    public CompoundTag readNbt() {
        try {
            return (CompoundTag) NbtIo.readAnyTag(new ByteBufInputStream(source));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void writeNbt(CompoundTag tag) {
        try {
            if (tag == null) source.writeByte(0);
            else NbtIo.writeAnyTag(tag, new ByteBufOutputStream(source));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Uses Java's modified UTF-8 with a two-byte length; Minecraft's writeUtf uses a VarInt
     * length.
     */
    public ResourceLocation readResourceLocation() {
        try {
            return ResourceLocation.parse(new ByteBufInputStream(source).readUTF());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void writeResourceLocation(ResourceLocation location) {
        try {
            new ByteBufOutputStream(source).writeUTF(location.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
