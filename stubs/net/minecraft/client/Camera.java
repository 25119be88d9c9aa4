// Stand-in for Minecraft's camera: it sits at the eyes of the entity it follows.
package net.minecraft.client;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private final Player entity;

    public Camera(Player entity) {
        this.entity = entity;
    }

    public Vec3 getPosition() {
        return entity.getEyePosition(1.0F);
    }
}
