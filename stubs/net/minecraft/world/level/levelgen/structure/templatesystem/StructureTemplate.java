// Stand-in for Minecraft's StructureTemplate: only the entity entry a saved structure keeps.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.Vec3;

public class StructureTemplate {
    public record StructureEntityInfo(Vec3 pos, BlockPos blockPos, CompoundTag nbt) {}
}
