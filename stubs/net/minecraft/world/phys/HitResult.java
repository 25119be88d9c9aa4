// Stand-in for Minecraft's HitResult: on its own, a ray that hit nothing.
package net.minecraft.world.phys;

public class HitResult {
    protected final Vec3 location;

    public HitResult(Vec3 location) {
        this.location = location;
    }
}
