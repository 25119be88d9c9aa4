package com.lorrovia.common.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;

public class BlueprintPreviewState {


    /**
     * The offset applied to the blueprint preview position
     */
    public static BlockPos currentOffset = BlockPos.ZERO;

    /**
     * The rotation of the blueprint. 0 means it is not rotated
     */
    public static int currentRotation = 0;

    /**
     * Shared mutable client state with no synchronisation; only read and write it from the render
     * thread.
     */
    public static Map<Block, Integer> currentRequiredMaterials = new HashMap<>();








}
