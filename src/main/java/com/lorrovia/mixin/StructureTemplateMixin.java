/*
 * Rewrites a structure template's entity list after vanilla's fillEntityList has run, so saved
 * structures keep every non-player entity in the region together with its riders. Each entity and
 * its passengers are gathered, and the shadowed entityInfoList is then cleared and refilled with
 * the entities that saved themselves.
 */
package com.lorrovia.mixin;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(StructureTemplate.class)
public abstract class StructureTemplateMixin {

    @Shadow
    private List<StructureTemplate.StructureEntityInfo> entityInfoList;

    @Inject(method = "fillEntityList", at = @At("RETURN"))
    private void onFillEntityList(Level level, BlockPos startPos, BlockPos endPos, CallbackInfo ci) {
        // 创建新的列表存放修正后的实体
        List<StructureTemplate.StructureEntityInfo> newList = new ArrayList<>();

        // Both corner blocks lie fully inside the box, so entities standing on the far edge are
        // caught.
        AABB aabb = AABB.encapsulatingFullBlocks(startPos, endPos);
        // 先获取区域内除玩家外的所有实体
        List<Entity> allEntities = level.getEntitiesOfClass(Entity.class, aabb,
                e -> !(e instanceof Player));

        // 递归收集所有实体（包括乘客）
        List<Entity> all = new ArrayList<>();
        for (Entity entity : allEntities) {
            collectEntitiesRecursively(entity, all);
        }

        for (Entity entity : all) {
            CompoundTag nbt = new CompoundTag();
            // A rider saves nothing on its own: it is kept inside its vehicle's tag.
            if (!entity.save(nbt)) continue;
            // Dropping UUID keeps placed copies from reusing the source entity's UUID.
            nbt.remove("UUID");

            // Example: an entity at (10.5, 64, 3.2) with startPos (8, 64, 0) gets relative
            // position (2.5, 0, 3.2) and block position (2, 0, 3).
            Vec3 relativePos = entity.position().subtract(Vec3.atLowerCornerOf(startPos));
            BlockPos blockPos = BlockPos.containing(relativePos);

            newList.add(new StructureTemplate.StructureEntityInfo(relativePos, blockPos, nbt));
        }

        // 替换原有列表
        entityInfoList.clear();
        entityInfoList.addAll(newList);
    }

    // 递归收集实体和乘客
    private void collectEntitiesRecursively(Entity entity, List<Entity> out) {
        out.add(entity);
        for (Entity passenger : entity.getPassengers()) {
            collectEntitiesRecursively(passenger, out);
        }
    }

}
