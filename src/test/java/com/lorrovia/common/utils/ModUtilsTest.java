/*
 * Checks two helpers: quarter-turn rotation of positions and block states, and reading a structure
 * file's blocks and entities.
 */
package com.lorrovia.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

class ModUtilsTest {

    @Test
    void quarterTurnsAreClockwiseAndOutOfRangeValuesLeaveThingsUnturned() {
        BlockPos pos = new BlockPos(2, 7, 5);
        // Each turn maps (x, y, z) to (-z, y, x), so (2, 7, 5) goes to (-5, 7, 2); y never
        // changes, and 4 and -1 give back the position unchanged instead of wrapping.
        assertEquals(List.of(pos, new BlockPos(-5, 7, 2), new BlockPos(-2, 7, -5), new BlockPos(5, 7, -2), pos, pos),
                List.of(0, 1, 2, 3, 4, -1).stream().map(turns -> ModUtils.rotateBlockPos(pos, turns)).toList());

        BlockState door = BuiltInRegistries.BLOCK.get(ResourceLocation.withDefaultNamespace("oak_door")).defaultBlockState();
        // The regex keeps only the facing value; four turns bring the door back to north.
        assertEquals(List.of("north", "east", "south", "west", "north"), List.of(0, 1, 2, 3, 4).stream()
                .map(turns -> ModUtils.rotateBlockState(door, turns).toString().replaceAll(".*facing=(\\w+).*", "$1")).toList());
    }

    @Test
    void structureFileReadsWithoutAirBadPaletteIndicesOrEntitiesWithoutIdAndMissingFileReadsEmpty() {
        ResourceLocation odd = ResourceLocation.fromNamespaceAndPath("blueprintexample", "odd");
        // Of the odd structure, only a stone at the origin with no block-entity tag and a pig are
        // read.
        List<ModUtils.StructureBlockData> blocks = ModUtils.getStructureBlockData(odd);
        assertEquals(1, blocks.size());
        assertEquals(BlockPos.ZERO, blocks.get(0).pos);
        assertEquals("minecraft:stone", blocks.get(0).state.toString());
        assertNull(blocks.get(0).nbt);
        List<ModUtils.EntityData> entities = ModUtils.getStructureEntities(odd);
        assertEquals(List.of("minecraft:pig"), entities.stream().map(e -> e.nbt.getString("id")).toList());

        ResourceLocation missing = ResourceLocation.fromNamespaceAndPath("blueprintexample", "missing");
        // A structure with no file reads as empty lists rather than failing.
        assertTrue(ModUtils.getStructureBlockData(missing).isEmpty());
        assertTrue(ModUtils.getStructureEntities(missing).isEmpty());
    }
}
