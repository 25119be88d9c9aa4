/*
 * Defines a blueprint item tied to one structure id. On client-side use it picks a target from the
 * crosshair, adds the shared preview offset, rotates the structure's blocks and entities by the
 * preview quarter turns, and records material counts for the preview. It then sends the rotated
 * data to the server in a PlaceBlueprintPacket. Offset and rotation come from
 * BlueprintPreviewState, which the tick handler updates.
 */
package com.lorrovia.common.item;

import com.lorrovia.AtomsBlueprintLib;
import com.lorrovia.common.client.BlueprintPreviewState;
import com.lorrovia.common.network.PlaceBlueprintPacket;
import com.lorrovia.common.utils.ModUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.NotNull;

public class BlueprintItem extends Item {

    /**
     * Used on each use to fetch both block and entity data from ModUtils.
     */
    private final ResourceLocation structureId;
    private final Component displayName;
    /**
     * Stored and exposed through requiresMaterials(); use itself does not read it.
     */
    private final boolean requiresMaterials; // 用于表示是否需要材料

    public BlueprintItem(Item.Properties properties, ResourceLocation structureId, String displayName, boolean requiresMaterials) {
        super(properties);
        this.structureId = structureId;
        // Component.literal shows the text as given, untranslated, and getName returns it for
        // every stack.
        this.displayName = Component.literal(displayName);
        this.requiresMaterials = requiresMaterials;
    }

    public ResourceLocation getStructureId() {
        return structureId;
    }

    public boolean requiresMaterials() {
        return requiresMaterials;
    }

    @Override
    public @NotNull InteractionResultHolder<ItemStack> use(Level level, Player player, @NotNull InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // On the server, use returns pass; all work runs on the client, where the preview state
        // lives, and the server hears of it only through the packet.
        if (!level.isClientSide) {
            return InteractionResultHolder.pass(stack);
        }

        // 1. 计算预览放置位置（准星位置）
        HitResult hit = player.pick(20.0D, 1.0F, false);
        BlockPos targetPos;

        // On a block hit, relative steps one block out of the face hit, so clicking the top of a
        // block at y=64 targets y=65; on a miss, the target is the block 5 blocks along the view
        // ray.
        if (hit instanceof BlockHitResult blockHit) {
            targetPos = blockHit.getBlockPos().relative(blockHit.getDirection());
        } else {
            Vec3 eyePos = player.getEyePosition(1.0F);
            Vec3 lookVec = player.getViewVector(1.0F);
            Vec3 targetVec = eyePos.add(lookVec.x * 5, lookVec.y * 5, lookVec.z * 5);
            targetPos = BlockPos.containing(targetVec);
        }

        // 2. 应用位置偏移
        BlockPos offset = BlueprintPreviewState.currentOffset;
        // The stored nudge is added after targeting, so it moves the placement relative to
        // wherever the crosshair lands.
        BlockPos finalPos = targetPos.offset(offset);

        // 3. 应用旋转
        int rotation = BlueprintPreviewState.currentRotation;

        // 4. 获取并旋转蓝图数据
        List<ModUtils.StructureBlockData> originalBlocks = ModUtils.getStructureBlockData(structureId);

        // 计算所需材料
        Map<Block, Integer> required = new HashMap<>();
        // merge counts identical blocks: three stone entries yield stone=3. The map is stored even
        // when empty, so an empty structure clears the previous counts before use fails.
        for (ModUtils.StructureBlockData data : originalBlocks) {
            required.merge(data.state.getBlock(), 1, Integer::sum);
        }
        BlueprintPreviewState.currentRequiredMaterials = required;

        if (originalBlocks.isEmpty()) return InteractionResultHolder.fail(stack);

        List<ModUtils.StructureBlockData> rotatedBlocks = new ArrayList<>();
        for (ModUtils.StructureBlockData data : originalBlocks) {
            // Positions stay relative to the structure; finalPos is sent separately in the packet.
            BlockPos rotatedPos = ModUtils.rotateBlockPos(data.pos, rotation);
            BlockState rotatedState = ModUtils.rotateBlockState(data.state, rotation);
            // 方块的旋转在 ModUtils.rotateBlockState 中已处理
            rotatedBlocks.add(new ModUtils.StructureBlockData(rotatedPos, rotatedState, data.nbt));
        }

        // 获取并旋转实体数据
        List<ModUtils.EntityData> originalEntities = ModUtils.getStructureEntities(structureId);
        List<ModUtils.EntityData> rotatedEntities = new ArrayList<>();

        for (ModUtils.EntityData data : originalEntities) {
            BlockPos rotatedPos = ModUtils.rotateBlockPos(data.pos, rotation);

            // 旋转实体的 Rotation 属性
            CompoundTag rotatedNbt = data.nbt.copy();
            if (rotatedNbt.contains("Rotation", Tag.TAG_LIST)) {
                ListTag rotTag = rotatedNbt.getList("Rotation", Tag.TAG_FLOAT);
                // Only a two-float list is adjusted; index 0 is yaw and gains 90 degrees per
                // quarter turn, so rotation 3 turns 10 into 280, while pitch at index 1 is
                // untouched.
                if (rotTag.size() == 2) {
                    float yaw = rotTag.getFloat(0);
                    // 每旋转 90 度，yaw 增加 90 度
                    yaw += rotation * 90;
                    rotTag.set(0, FloatTag.valueOf(yaw));
                    rotatedNbt.put("Rotation", rotTag);
                }
            }
            rotatedEntities.add(new ModUtils.EntityData(rotatedPos, rotatedNbt));
        }

        // Logs each rotated entity's id and full tag at info level on every use.
        for (ModUtils.EntityData data : rotatedEntities) {
            // 这里打印完整的 NBT 内容
            AtomsBlueprintLib.LOGGER.info("客户端发送实体: id={}, 完整NBT: {}", data.nbt.getString("id"), data.nbt);
        }

        // 5. 发送数据包到服务器
        PacketDistributor.sendToServer(new PlaceBlueprintPacket(structureId, rotatedBlocks, finalPos, rotatedEntities));

        // Success here only means the packet was sent; the server decides what is placed.
        return InteractionResultHolder.success(stack);
    }

    @Override
    public @NotNull Component getName(@NotNull ItemStack stack) {
        return this.displayName;
    }
}
