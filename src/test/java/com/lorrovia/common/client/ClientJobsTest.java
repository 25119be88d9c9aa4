/*
 * Drives the client side through key presses, ticks and frames. The keys move and turn the preview
 * only while a blueprint is held, the preview draws a translucent green box per collision box at
 * the placement target, and the HUD lists the required materials without the config's ignored
 * blocks. hold puts the player back at (0.5, 64, 0.5) facing south each time, so the aim does not
 * depend on test order.
 */
package com.lorrovia.common.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ClientJobsTest {

    @BeforeAll
    static void load() throws Exception {
        Main.load();
    }

    @Test
    void keysMoveAndTurnThePreviewOnlyWhileABlueprintIsHeld() {
        hold("blueprintexample:platform");
        BlueprintPreviewState.currentOffset = BlockPos.ZERO;
        BlueprintPreviewState.currentRotation = 0;
        // Net moves are up twice and down once, right once and left three times, and page up twice
        // and page down once; the left and right pair gives the -2 on x, and the other two pairs
        // give the 1s on y and z.
        for (int key : new int[] {GLFW.GLFW_KEY_UP, GLFW.GLFW_KEY_UP, GLFW.GLFW_KEY_DOWN, GLFW.GLFW_KEY_RIGHT, GLFW.GLFW_KEY_LEFT,
                GLFW.GLFW_KEY_LEFT, GLFW.GLFW_KEY_LEFT, GLFW.GLFW_KEY_PAGE_UP, GLFW.GLFW_KEY_PAGE_UP, GLFW.GLFW_KEY_PAGE_DOWN}) {
            Main.press(key);
        }
        // Five presses of G end at rotation 1, not 5, so the rotation wraps round.
        for (int i = 0; i < 5; i++) Main.press(GLFW.GLFW_KEY_G);
        // A single tick applies every queued press, not one press per key.
        Main.tick();
        assertEquals(new BlockPos(-2, 1, 1), BlueprintPreviewState.currentOffset);
        assertEquals(1, BlueprintPreviewState.currentRotation);

        Main.press(GLFW.GLFW_KEY_R);
        Main.tick();
        assertEquals(BlockPos.ZERO, BlueprintPreviewState.currentOffset);
        assertEquals(1, BlueprintPreviewState.currentRotation);

        hold("minecraft:stone");
        Main.press(GLFW.GLFW_KEY_UP);
        Main.press(GLFW.GLFW_KEY_G);
        Main.tick();
        assertEquals(BlockPos.ZERO, BlueprintPreviewState.currentOffset);
        assertEquals(1, BlueprintPreviewState.currentRotation);
    }

    @Test
    void previewDrawsOneGreenBoxPerCollisionBoxAtTheTurnedAndShiftedTarget() {
        // Looks south at a wall block at (0, 65, 5), so the target is (0, 65, 4); raised one and turned once.
        Main.serverLevel.setBlock(new BlockPos(0, 65, 5), BuiltInRegistries.BLOCK.get(ResourceLocation.withDefaultNamespace("stone")).defaultBlockState(), 3);
        // Turned once, the platform's stones at (0..1, 0, 0..1) map by (x, y, z) to (-z, y, x);
        // adding (0, 65, 4) plus the (0, 1, 0) offset gives the four positions asserted below.
        hold("blueprintexample:platform");
        BlueprintPreviewState.currentOffset = new BlockPos(0, 1, 0);
        BlueprintPreviewState.currentRotation = 1;

        Main.frame();

        List<float[]> vertices = Minecraft.getInstance().renderBuffers().bufferSource().drawn.get(RenderType.debugFilledBox());
        Set<BlockPos> boxes = new HashSet<>();
        // Each box takes two vertices, and the first of each pair is read as its min corner.
        for (int i = 0; i < vertices.size(); i += 2) {
            float[] min = vertices.get(i);
            // Vertices are drawn relative to the camera, at the eyes (0.5, 65.62, 0.5).
            boxes.add(BlockPos.containing(Main.player.getEyePosition(1).add(min[0] + 0.01, min[1] + 0.01, min[2] + 0.01)));
            assertEquals(List.of(0.2f, 0.8f, 0.2f, 0.4f), List.of(min[3], min[4], min[5], min[6]));
        }
        assertEquals(8, vertices.size(), "four stone boxes drawn once a frame, none for the torch");
        assertEquals(Set.of(new BlockPos(0, 66, 4), new BlockPos(0, 66, 5), new BlockPos(-1, 66, 4), new BlockPos(-1, 66, 5)), boxes);
    }

    @Test
    void panelListsEachItemByCountWithTheConfigsIgnoredBlocksLeftOut() throws Exception {
        Path config = Path.of("config", "atomsblueprintlib-common.toml");
        // The finally block deletes the edited file and reloads, which writes the default back, so
        // the ignored torch does not reach other tests even if the frame fails.
        Files.writeString(config, Files.readString(config).replace("\"mekanism:bounding_block\"", "\"minecraft:torch\""));
        Main.loadConfigs();
        GuiGraphics hud;
        try {
            hold("blueprintexample:cottage");
            hud = Main.frame();
        } finally {
            Files.delete(config);
            Main.loadConfigs();
        }

        assertEquals("Required Materials", hud.texts.get(0).text());
        Map<String, String> rows = new HashMap<>();
        // After the header the texts alternate name then count, one pair per material.
        for (int i = 1; i < hud.texts.size(); i += 2) rows.put(hud.texts.get(i).text(), hud.texts.get(i + 1).text());
        // The cottage's door and bed each fill two block positions, and the panel counts both,
        // hence x2.
        assertEquals(Map.of("Stone", "x3", "Oak Door", "x2", "Red Bed", "x2", "Chest", "x1"), rows);
        assertEquals(rows.keySet(), hud.icons.stream().map(GuiGraphics.Drawn::text).collect(Collectors.toSet()));

        hold("blueprintexample:platform");
        assertTrue(Main.frame().texts.isEmpty());
    }

    private static void hold(String item) {
        Main.player.moveTo(0.5, 64, 0.5, 0, 0);
        Main.player.getInventory().setItem(0, new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(item))));
    }
}
