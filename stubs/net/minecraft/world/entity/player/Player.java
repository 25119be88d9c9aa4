// Stand-in for Minecraft's Player: an inventory, eyes 1.62 above the feet, and a pick along the view ray.
package net.minecraft.world.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Player extends Entity {
    private final Inventory inventory = new Inventory();

    public Player(Level level) {
        super(EntityType.PLAYER, level);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getMainHandItem() {
        return inventory.getItem(inventory.selected);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        // The off hand always gives EMPTY here; Minecraft returns the offhand slot's stack.
        return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : ItemStack.EMPTY;
    }

    public Vec3 getEyePosition(float partialTick) {
        // A fixed 1.62 that ignores pose and partialTick; Minecraft lowers the eyes when
        // crouching.
        return position().add(0, 1.62, 0);
    }

    public Vec3 getViewVector(float partialTick) {
        double yaw = Math.toRadians(yRot);
        double pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** The first non-air block along the view ray and the face the ray entered it by, else a miss. */
    public HitResult pick(double distance, float partialTick, boolean hitFluids) {
        Vec3 eye = getEyePosition(partialTick);
        Vec3 view = getViewVector(partialTick);
        BlockPos last = BlockPos.containing(eye);
        // Steps 0.005 along the ray and takes any non-air block as a hit, ignoring shapes and
        // hitFluids; Minecraft clips against block shapes.
        for (double t = 0; t <= distance; t += 0.005) {
            Vec3 point = eye.add(view.x * t, view.y * t, view.z * t);
            BlockPos pos = BlockPos.containing(point);
            if (pos.equals(last)) continue;
            if (!level().getBlockState(pos).isAir()) {
                Direction face = pos.getX() != last.getX() ? (pos.getX() > last.getX() ? Direction.WEST : Direction.EAST)
                        : pos.getY() != last.getY() ? (pos.getY() > last.getY() ? Direction.DOWN : Direction.UP)
                        : pos.getZ() > last.getZ() ? Direction.NORTH : Direction.SOUTH;
                return new BlockHitResult(point, face, pos);
            }
            last = pos;
        }
        // A miss is a plain HitResult here; Minecraft returns a BlockHitResult of type MISS.
        return new HitResult(eye.add(view.x * distance, view.y * distance, view.z * distance));
    }
}
