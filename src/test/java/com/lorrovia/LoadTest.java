/*
 * Boots the mods once through Main.load and checks what loading leaves behind: the common config
 * file with its default ignored-blocks list, a reload after that file is edited, the
 * play-to-server placement payload, the eight key mappings in order, and the example mod's two
 * blueprint items with their structure ids, names and material flags.
 */
package com.lorrovia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorrovia.common.config.BlueprintConfig;
import com.lorrovia.common.event.KeyBindings;
import com.lorrovia.common.item.BlueprintItem;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.main.Main;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

class LoadTest {

    private static final Path CONFIG = Path.of("config", "atomsblueprintlib-common.toml");

    @Test
    void loadingTheModsRegistersConfigPayloadKeysAndTheExampleBlueprints() throws Exception {
        // Removing the file first makes load write it afresh, so the text checked next is the
        // default and not an edit left behind by another test.
        Files.deleteIfExists(CONFIG);
        Main.load();

        assertTrue(Files.readString(CONFIG).contains("ignoredBlocks = [\"mekanism:bounding_block\"]"));
        assertEquals(List.of("mekanism:bounding_block"), BlueprintConfig.CONFIG.ignoredBlocks.get());
        Files.writeString(CONFIG, Files.readString(CONFIG).replace("\"mekanism:bounding_block\"", "\"minecraft:torch\", \"minecraft:stone\""));
        // Reloading reads the edited list back in file order; deleting the file afterwards lets
        // the next load write the default again.
        Main.loadConfigs();
        assertEquals(List.of("minecraft:torch", "minecraft:stone"), BlueprintConfig.CONFIG.ignoredBlocks.get());
        Files.delete(CONFIG);

        assertTrue(PayloadRegistrar.PLAY_TO_SERVER.containsKey(ResourceLocation.fromNamespaceAndPath("atomsblueprintlib", "place_blueprint")));
        // KeyMapping.ALL holds only mappings registered at load, so this pins both the set and the
        // order of the eight bindings.
        assertEquals(List.of(KeyBindings.UP, KeyBindings.DOWN, KeyBindings.LEFT, KeyBindings.RIGHT,
                KeyBindings.FORWARD, KeyBindings.BACK, KeyBindings.RESET, KeyBindings.ROTATE), KeyMapping.ALL);

        BlueprintItem cottage = blueprint("cottage");
        assertEquals(ResourceLocation.fromNamespaceAndPath("blueprintexample", "cottage"), cottage.getStructureId());
        assertEquals("Cottage Blueprint", cottage.getName(cottage.getDefaultInstance()).getString());
        // The cottage is registered with the extra true argument and the platform without it, and
        // that is what makes one need materials and the other not.
        assertTrue(cottage.requiresMaterials());
        BlueprintItem platform = blueprint("platform");
        assertEquals("Platform Blueprint", platform.getName(platform.getDefaultInstance()).getString());
        assertFalse(platform.requiresMaterials());
    }

    private static BlueprintItem blueprint(String name) {
        return (BlueprintItem) BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("blueprintexample", name));
    }
}
