/*
 * Each client tick, while the local player holds a blueprint in the main hand, drains queued
 * presses of the blueprint key mappings and folds them into the shared preview offset and rotation
 * that BlueprintItem reads when the item is used.
 */
package com.lorrovia.common.event;

import com.lorrovia.common.client.BlueprintPreviewState;
import com.lorrovia.common.item.BlueprintItem;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(Dist.CLIENT)
public class BlueprintPreviewHandler {

    // 使用 ClientTickEvent.Post 事件来检测按键和更新预览状态
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        ItemStack stack = mc.player.getMainHandItem();

        // 只有手持蓝图时才处理按键
        if (!(stack.getItem() instanceof BlueprintItem)) return;

        // 检测按键并更新预览状态，使用 consumeClick() 避免重复触发
        int dx = 0, dy = 0, dz = 0;
        // Each while loop drains every press queued since the last tick, so two quick presses move
        // two blocks, and an up and a down in one tick cancel to dy = 0.
        while (KeyBindings.UP.consumeClick()) { dy += 1; }
        while (KeyBindings.DOWN.consumeClick()) { dy -= 1; }
        while (KeyBindings.LEFT.consumeClick()) { dx -= 1; }
        while (KeyBindings.RIGHT.consumeClick()) { dx += 1; }
        while (KeyBindings.FORWARD.consumeClick()) { dz += 1; }
        while (KeyBindings.BACK.consumeClick()) { dz -= 1; }

        // 检测重置按键
        while (KeyBindings.RESET.consumeClick()) {
            // Reset runs before the offset is applied, so a tick with a reset and one RIGHT press
            // ends at (1, 0, 0).
            BlueprintPreviewState.currentOffset = BlockPos.ZERO;
        }

        // 检测旋转按键
        while (KeyBindings.ROTATE.consumeClick()) {
            // Modulo 4 keeps the value in 0..3 quarter turns; a press at 3 wraps to 0.
            BlueprintPreviewState.currentRotation = (BlueprintPreviewState.currentRotation + 1) % 4;
        }

        // 应用位置偏移
        if (dx != 0 || dy != 0 || dz != 0) {
            // BlockPos is immutable, so offset returns a new position that replaces the stored
            // one.
            BlueprintPreviewState.currentOffset = BlueprintPreviewState.currentOffset.offset(dx, dy, dz);
        }
    }
}
