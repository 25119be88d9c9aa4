/*
 * Defines eight client key mappings for nudging, resetting and rotating the blueprint preview, and
 * registers them during key mapping registration so that BlueprintPreviewHandler can poll them
 * each tick.
 */
package com.lorrovia.common.event;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

import org.lwjgl.glfw.GLFW;

/**
 * bus = MOD is needed because RegisterKeyMappingsEvent fires on the mod event bus, not the game
 * bus; Dist.CLIENT keeps this class from loading on a dedicated server.
 */
@EventBusSubscriber(value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public class KeyBindings {

    /**
     * These strings serve as translation keys on the controls screen, so each needs a matching
     * entry in the language files to show a readable label.
     */
    public static final String KEY_CATEGORY = "key.category.mekblueprint";
    public static final String KEY_UP = "key.mekblueprint.up";
    public static final String KEY_DOWN = "key.mekblueprint.down";
    public static final String KEY_LEFT = "key.mekblueprint.left";
    public static final String KEY_RIGHT = "key.mekblueprint.right";
    public static final String KEY_FORWARD = "key.mekblueprint.forward";
    public static final String KEY_BACK = "key.mekblueprint.back";
    public static final String KEY_RESET = "key.mekblueprint.reset";
    public static final String KEY_ROTATE = "key.mekblueprint.rotate";

    // 定义按键绑定
    public static KeyMapping UP = new KeyMapping(KEY_UP, KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_UP, KEY_CATEGORY);
    /**
     * The IN_GAME conflict context makes these mappings active only with no screen open; the
     * KEYSYM type with a GLFW code sets each default key, which players can rebind.
     */
    public static KeyMapping DOWN = new KeyMapping(KEY_DOWN, KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_DOWN, KEY_CATEGORY);
    public static KeyMapping LEFT = new KeyMapping(KEY_LEFT, KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_LEFT, KEY_CATEGORY);
    public static KeyMapping RIGHT = new KeyMapping(KEY_RIGHT, KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_RIGHT, KEY_CATEGORY);
    /**
     * FORWARD and BACK change z and default to Page Up and Page Down, leaving the arrow keys for
     * the y and x moves.
     */
    public static KeyMapping FORWARD = new KeyMapping(KEY_FORWARD, KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_PAGE_UP, KEY_CATEGORY);
    public static KeyMapping BACK = new KeyMapping(KEY_BACK, KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_PAGE_DOWN, KEY_CATEGORY);
    /**
     * The handler consumes every queued press, so each ROTATE press adds a quarter turn, while
     * extra RESET presses in one tick have no further effect.
     */
    public static KeyMapping RESET = new KeyMapping(KEY_RESET, KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_R, KEY_CATEGORY);
    public static KeyMapping ROTATE = new KeyMapping(KEY_ROTATE, KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_G, KEY_CATEGORY);

    // 使用 @SubscribeEvent 订阅 RegisterKeyMappingsEvent 并调用 event.register()
    @SubscribeEvent
    public static void registerBindings(RegisterKeyMappingsEvent event) {
        // Only mappings passed to register appear in the controls screen and receive presses; a
        // mapping defined above but left out here would never report clicks.
        event.register(UP);
        event.register(DOWN);
        event.register(LEFT);
        event.register(RIGHT);
        event.register(FORWARD);
        event.register(BACK);
        event.register(RESET);
        event.register(ROTATE);
    }
}
