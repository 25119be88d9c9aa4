// Stand-in for Minecraft's NbtAccounter: the most bytes a read may take.
package net.minecraft.nbt;

public class NbtAccounter {
    private final long quota;

    public NbtAccounter(long quota) {
        this.quota = quota;
    }

    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter(Long.MAX_VALUE);
    }

    public void accountBytes(long bytes) {
        // Not summed across calls, unlike Minecraft.
        if (bytes > quota) throw new IllegalStateException("Tried to read NBT tag that was too big; tried to allocate: " + bytes + " bytes where max allowed: " + quota);
    }
}
