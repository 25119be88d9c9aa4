/*
 * Draws a translucent green preview of the held blueprint's structure in the world. On one render
 * stage per frame it picks a target block from the player's crosshair, shifts it by the shared
 * offset in BlueprintPreviewState, rotates each structure block's relative position by the shared
 * rotation, and fills that block's collision boxes. Offset and rotation are read fresh each frame,
 * so any change to them shows on the next render.
 */
package com.lorrovia.common.client.render;

import com.lorrovia.common.client.BlueprintPreviewState;
import com.lorrovia.common.item.BlueprintItem;
import com.lorrovia.common.utils.ModUtils;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(Dist.CLIENT)
public class PreviewRender {

    /**
     * Blocks along the look vector used when the pick hits no block, such as when looking at the
     * sky.
     */
    private static final double FALLBACK_DISTANCE = 5.0;

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires once per render stage, so filtering to one stage keeps the boxes from
        // being drawn several times per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES) {
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;

        ItemStack mainHand = mc.player.getMainHandItem();
        if (!(mainHand.getItem() instanceof BlueprintItem blueprintItem)) return;

        ResourceLocation structureId = blueprintItem.getStructureId();
        if (structureId == null) return;

        // Used only for the fallback eye and view vectors; the pick below passes its own fixed
        // value.
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);

        // Use a fixed max distance of 20.0 blocks
        // pick(distance, partialTick, isFluid)
        HitResult hit = mc.player.pick(20.0, 1.0f, false);

        BlockPos targetPos;

        // Looking at the top face of the block at (0, 64, 0) gives a target of (0, 65, 0), the
        // empty space above it.
        if (hit instanceof BlockHitResult blockHit) {
            // Standard Minecraft behavior:
            // Target the block individually (the specific cube you are looking at),
            // and place it adjacent to that face (on top/side of that cube).
            targetPos = blockHit.getBlockPos().relative(blockHit.getDirection());
        } else {
            // Fallback: If looking at sky or far distance, place relative to eye
            Vec3 eyePos = mc.player.getEyePosition(partialTick);
            Vec3 lookVec = mc.player.getViewVector(partialTick);
            // An eye at (0.5, 65.6, 0.5) looking straight along +X gives (5.5, 65.6, 0.5), which
            // BlockPos.containing floors to (5, 65, 0).
            Vec3 targetVec = eyePos.add(lookVec.x * FALLBACK_DISTANCE, lookVec.y * FALLBACK_DISTANCE, lookVec.z * FALLBACK_DISTANCE);
            targetPos = BlockPos.containing(targetVec);
        }

        // Apply the current preview offset to the target position
        BlockPos offset = BlueprintPreviewState.currentOffset;
        // Structure origin; every block position below is added to it after rotation.
        BlockPos finalPos = targetPos.offset(offset);

        int rotation = BlueprintPreviewState.currentRotation;

        List<ModUtils.StructureBlockData> blocks = ModUtils.getStructureBlockData(structureId);
        if (blocks.isEmpty()) return;

        PoseStack poseStack = event.getPoseStack();
        Camera camera = event.getCamera();
        MultiBufferSource.BufferSource buffer = mc.renderBuffers().bufferSource();

        // Paired with popPose so the camera translation does not leak into later rendering.
        poseStack.pushPose();

        // Translate to camera relative coordinates
        poseStack.translate(
            -camera.getPosition().x,
            -camera.getPosition().y,
            -camera.getPosition().z
        );

        VertexConsumer fillConsumer = buffer.getBuffer(RenderType.debugFilledBox());

        for (ModUtils.StructureBlockData data : blocks) {
            BlockPos rotatedPos = ModUtils.rotateBlockPos(data.pos, rotation);
            BlockPos worldPos = finalPos.offset(rotatedPos);

            // Blocks with an empty collision shape, such as air, give no boxes and are skipped.
            VoxelShape shape = data.state.getCollisionShape(mc.level, worldPos);

            if (shape.isEmpty()) {
                continue;
            }

            for (AABB aabb : shape.toAabbs()) {
                // Shape boxes are block-local, spanning 0 to 1, so they are moved to world
                // coordinates; the pose then makes them camera-relative.
                AABB worldAABB = aabb.move(worldPos.getX(), worldPos.getY(), worldPos.getZ());
                renderFilledBox(poseStack, fillConsumer, worldAABB, 0.2f, 0.8f, 0.2f, 0.4f);
            }
        }

        poseStack.popPose();
        // Flushes the filled boxes queued on the shared buffer in this frame.
        buffer.endBatch(RenderType.debugFilledBox());
        buffer.endBatch(RenderType.lines());
    }

    private static void renderFilledBox(PoseStack poseStack, VertexConsumer consumer, AABB box, float r, float g, float b, float a) {
        LevelRenderer.addChainedFilledBoxVertices(poseStack, consumer, box.minX, box.minY, box.minZ, box.maxX, box.maxY, box.maxZ, r, g, b, a);
    }
}
