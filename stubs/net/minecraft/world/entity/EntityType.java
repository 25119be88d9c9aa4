// Stand-in for Minecraft's EntityType: the kinds of entity the example uses, and making one from its saved tag.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class EntityType {
    private static final Map<ResourceLocation, EntityType> SPAWNABLE = new HashMap<>();
    public static final EntityType PLAYER = new EntityType("player", false);
    public static final EntityType PIG = new EntityType("pig", true);
    public static final EntityType CHICKEN = new EntityType("chicken", true);

    private final ResourceLocation id;

    private EntityType(String name, boolean spawnable) {
        this.id = ResourceLocation.withDefaultNamespace(name);
        if (spawnable) SPAWNABLE.put(id, this);
    }

    public static ResourceLocation getKey(EntityType type) {
        return type.id;
    }

    /**
     * Only pig and chicken ids give an entity here; Minecraft looks the id up in the whole entity
     * registry.
     */
    public static Optional<Entity> create(CompoundTag tag, Level level) {
        return Optional.ofNullable(SPAWNABLE.get(ResourceLocation.parse(tag.getString("id")))).map(type -> {
            Entity entity = new Entity(type, level);
            entity.load(tag);
            return entity;
        });
    }
}
