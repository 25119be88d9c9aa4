package com.example.blueprintexample;

import com.lorrovia.common.ItemRegister;
import com.lorrovia.common.item.BlueprintItem;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * An example of a mod that depends on the library: two blueprints, whose structures are
 * assets/blueprintexample/structures/cottage.nbt and platform.nbt.
 */
@Mod(BlueprintExample.MODID)
public class BlueprintExample {

    public static final String MODID = "blueprintexample";

    /**
     * Both blueprints below register into this, so it must be attached to the mod bus before
     * registration runs.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(BuiltInRegistries.ITEM, MODID);

    // Placing the cottage takes its blocks from the player's inventory and nearby chests.
    public static final Supplier<BlueprintItem> COTTAGE =
        ItemRegister.registerBlueprint(MODID, "cottage", "Cottage Blueprint", true, ITEMS);

    // The platform is placed for free.
    public static final Supplier<BlueprintItem> PLATFORM =
        ItemRegister.registerBlueprint(MODID, "platform", "Platform Blueprint", ITEMS);

    public BlueprintExample(IEventBus modEventBus, ModContainer modContainer) {
        // Without this the cottage and platform never reach the item registry, and LoadTest cannot
        // find them.
        ITEMS.register(modEventBus);
    }
}
