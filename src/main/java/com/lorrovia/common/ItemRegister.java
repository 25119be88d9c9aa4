package com.lorrovia.common;

import com.lorrovia.common.item.BlueprintItem;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ItemRegister {

    /**
     * Registers a blueprint item in the given deferred register
     *
     * @param namespace The namespace of the mod
     * @param structname The structure name
     * @param displayName The display name of the blueprint in game
     * @param requiresMaterials If placing the blueprint requires materials or not
     * @param ITEMS The deferred register of the particular mod
     **/
    public static Supplier<BlueprintItem> registerBlueprint(
        String namespace,
        String structname,
        String displayName,
        boolean requiresMaterials,
        DeferredRegister<Item> ITEMS
    ) {
        // The namespace and path must both be valid resource location characters or this throws
        // during registration.
        ResourceLocation structureId = ResourceLocation.fromNamespaceAndPath(
            namespace,
            structname
        );
        // Only the path becomes the registry name, so the item is registered under the namespace
        // of ITEMS, not the one passed in; the full location is kept inside the item as its
        // structure id.
        return ITEMS.register(
            structureId.getPath(),
            () ->
                new BlueprintItem(
                    new Item.Properties(),
                    structureId,
                    displayName,
                    requiresMaterials
                )
        );
    }
    /**
     * Same as the overload above with requiresMaterials fixed to false.
     */
    public static Supplier<BlueprintItem> registerBlueprint(
        String namespace,
        String structname,
        String displayName,
        DeferredRegister<Item> ITEMS
    ) {
        ResourceLocation structureId = ResourceLocation.fromNamespaceAndPath(
            namespace,
            structname
        );
        return ITEMS.register(
            structureId.getPath(),
            () ->
                new BlueprintItem(
                    new Item.Properties(),
                    structureId,
                    displayName,
                    false
                )
        );
    }

}
