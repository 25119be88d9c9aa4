// Stand-in for Minecraft's Entity: position, rotation, id, riders, and the tag the game saves it as.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final EntityType type;
    private final Level level;
    private final UUID uuid = UUID.randomUUID();
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private Vec3 position = new Vec3(0, 0, 0);
    protected float yRot;
    protected float xRot;

    public Entity(EntityType type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public Vec3 position() {
        return position;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        this.position = new Vec3(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public List<Entity> getPassengers() {
        return List.copyOf(passengers);
    }

    /**
     * The force flag is ignored, and an entity that is already riding is refused. Minecraft first
     * dismounts it from its old vehicle, refuses only the same vehicle or a loop of riders, and
     * checks canRide unless force is set.
     */
    public boolean startRiding(Entity vehicle, boolean force) {
        if (this.vehicle != null || vehicle == this) return false;
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    /** A rider is saved inside its vehicle, so on its own it writes nothing. */
    public boolean save(CompoundTag tag) {
        if (vehicle != null) return false;
        saveAsPassenger(tag);
        return true;
    }

    private void saveAsPassenger(CompoundTag tag) {
        tag.putString("id", EntityType.getKey(type).toString());
        ListTag pos = new ListTag();
        pos.add(DoubleTag.valueOf(position.x));
        pos.add(DoubleTag.valueOf(position.y));
        pos.add(DoubleTag.valueOf(position.z));
        tag.put("Pos", pos);
        ListTag rotation = new ListTag();
        rotation.add(FloatTag.valueOf(yRot));
        rotation.add(FloatTag.valueOf(xRot));
        tag.put("Rotation", rotation);
        tag.putUUID("UUID", uuid);
        if (!passengers.isEmpty()) {
            ListTag riders = new ListTag();
            for (Entity passenger : passengers) {
                CompoundTag rider = new CompoundTag();
                passenger.saveAsPassenger(rider);
                riders.add(rider);
            }
            tag.put("Passengers", riders);
        }
    }

    /**
     * Only Pos and Rotation are read, so the entity keeps its fresh random UUID; Minecraft also
     * reads UUID back and much more.
     */
    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", Tag.TAG_DOUBLE);
        ListTag rotation = tag.getList("Rotation", Tag.TAG_FLOAT);
        moveTo(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2), rotation.getFloat(0), rotation.getFloat(1));
    }
}
