/*
 * Reads structure template NBT files through the client resource manager and turns them into plain
 * records. Blocks become a position, a state and an optional block-entity tag, and entities become
 * a block-aligned position and their saved tag. Each reader caches its result in a static map
 * keyed by the structure id string, so a file is parsed at most once per id and the same list
 * instance goes back to every caller. getRequiredBlocks builds on the block reader, while the
 * rotation helpers and the ignore check work on single values and keep no state.
 */
package com.lorrovia.common.utils;

import com.lorrovia.AtomsBlueprintLib;
import com.lorrovia.common.config.BlueprintConfig;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 蓝图模组工具类，提供结构相关数据的读取和处理功能
 * 包括方块数据、实体数据的获取，以及位置和状态的旋转处理
 * 
 * @see net.minecraft.world.level.block.Rotation 方块旋转枚举
 * @see net.minecraft.world.level.block.state.BlockState 方块状态
 * @see net.minecraft.core.BlockPos 方块位置
 * @see net.minecraft.nbt.CompoundTag NBT复合标签
 */
public class ModUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModUtils.class);
    
    // 结构方块位置缓存
    private static final Map<String, List<BlockPos>> BLOCKS_CACHE = new HashMap<>();
    
    // 结构方块数据缓存
    private static final Map<String, List<StructureBlockData>> BLOCK_DATA_CACHE = new HashMap<>();

    // 实体数据缓存
    private static final Map<String, List<EntityData>> ENTITY_DATA_CACHE = new HashMap<>();

    /**
     * 获取结构中的所有方块组合数据
     *
     * @param structureId 结构标识符
     * @return 结构中的方块数据列表
     *
     * @see net.minecraft.resources.ResourceLocation 资源位置标识符
     * @see net.minecraft.world.level.block.state.BlockState 方块状态
     * @see net.minecraft.core.BlockPos 方块位置
     */
    public static List<StructureBlockData> getStructureBlockData(ResourceLocation structureId) {
        String key = structureId.toString();
        // A hit returns the cached list instance itself, so changes a caller makes to it show up
        // in every later call for the same id. Entries are never removed, so a resource edited
        // after the first read is not read again.
        if (BLOCK_DATA_CACHE.containsKey(key)) {
            return BLOCK_DATA_CACHE.get(key);
        }

        List<StructureBlockData> list = new ArrayList<>();
        // Maps an id such as a:house to a:structures/house.nbt, the path under which structure
        // templates are stored.
        ResourceLocation location = ResourceLocation.fromNamespaceAndPath(
                structureId.getNamespace(),
                "structures/" + structureId.getPath() + ".nbt"
        );

        try {
            // Looks the file up in the client's resource manager, so a running client is needed.
            // An absent file leaves the list empty, and that empty list is still cached.
            Optional<Resource> resource = Minecraft.getInstance().getResourceManager().getResource(location);

            if (resource.isPresent()) {
                try (InputStream stream = resource.get().open()) {
                    // The file is gzip-compressed NBT, read with no size limit on the decoded tag.
                    CompoundTag nbt = NbtIo.readCompressed(stream, NbtAccounter.unlimitedHeap());
                    // A missing or differently typed "palette" gives an empty list, not an error.
                    ListTag paletteTag = nbt.getList("palette", Tag.TAG_COMPOUND);
                    List<BlockState> palette = new ArrayList<>();
                    // Order matters here: each block entry refers to a state by its index in this
                    // list.
                    for (int i = 0; i < paletteTag.size(); i++) {
                        CompoundTag entry = paletteTag.getCompound(i);
                        BlockState state = NbtUtils.readBlockState(
                                BuiltInRegistries.BLOCK.asLookup(),
                                entry
                        );
                        palette.add(state);
                    }

                    ListTag blocksTag = nbt.getList("blocks", Tag.TAG_COMPOUND);
                    for (int i = 0; i < blocksTag.size(); i++) {
                        CompoundTag blockTag = blocksTag.getCompound(i);
                        // getInt gives 0 when state is missing, so such an entry takes the first
                        // palette state. Indices outside the palette are skipped, for example
                        // state 5 with a four-entry palette.
                        int stateIndex = blockTag.getInt("state");
                        if (stateIndex >= 0 && stateIndex < palette.size()) {
                            BlockState state = palette.get(stateIndex);
                            // 空气方块不计入
                            if (!state.isAir()) {
                                // A position with any count other than three ints is dropped.
                                ListTag posTag = blockTag.getList("pos", Tag.TAG_INT);
                                if (posTag.size() == 3) {
                                    int x = posTag.getInt(0);
                                    int y = posTag.getInt(1);
                                    int z = posTag.getInt(2);
                                    // A tag of any type under the nbt key counts; when the key is
                                    // absent the record holds null, which consumers must expect.
                                    CompoundTag entityNbt = blockTag.contains("nbt")
                                            ? blockTag.getCompound("nbt")
                                            : null;
                                    // Positions are kept as stored in the file, relative to the
                                    // template's own origin, with no rotation applied.
                                    list.add(new StructureBlockData(new BlockPos(x, y, z), state, entityNbt));
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // After any exception during reading or parsing, the blocks collected so far are still
            // cached and returned.
            LOGGER.error("读取结构方块数据失败: {}", structureId, e);
        }

        BLOCK_DATA_CACHE.put(key, list);
        return list;
    }

    /**
     * 获取结构中的所有实体数据
     * @param structureId 结构标识符
     * @return 结构中的实体数据列表
     */
    public static List<EntityData> getStructureEntities(ResourceLocation structureId) {
        String key = structureId.toString();
        // Same caching rules as the block reader: the shared list instance is returned and never
        // refreshed.
        if (ENTITY_DATA_CACHE.containsKey(key)) {
            AtomsBlueprintLib.LOGGER.info("从缓存中获取实体列表: {}", key);
            return ENTITY_DATA_CACHE.get(key);
        }

        List<EntityData> entities = new ArrayList<>();
        ResourceLocation location = ResourceLocation.fromNamespaceAndPath(
                structureId.getNamespace(),
                "structures/" + structureId.getPath() + ".nbt"
        );

        AtomsBlueprintLib.LOGGER.info("开始读取实体，文件位置: {}", location);

        try {
            Optional<Resource> resource = Minecraft.getInstance().getResourceManager().getResource(location);
            if (resource.isPresent()) {
                try (InputStream stream = resource.get().open()) {
                    CompoundTag nbt = NbtIo.readCompressed(stream, NbtAccounter.unlimitedHeap());
                    // Each entry holds a list of doubles under pos and the entity's saved tag
                    // under nbt.
                    ListTag entitiesTag = nbt.getList("entities", Tag.TAG_COMPOUND);
                    AtomsBlueprintLib.LOGGER.info("实体列表标签大小: {}", entitiesTag.size());

                    for (int i = 0; i < entitiesTag.size(); i++) {
                        CompoundTag entry = entitiesTag.getCompound(i);

                        // 读取实体在结构中的相对位置
                        ListTag posTag = entry.getList("pos", Tag.TAG_DOUBLE);
                        BlockPos relPos = BlockPos.ZERO;
                        // The int casts truncate toward zero rather than flooring, so (1.7, 64.0,
                        // -0.5) becomes (1, 64, 0). A pos list without exactly three doubles
                        // leaves the origin.
                        if (posTag.size() == 3) {
                            relPos = new BlockPos(
                                    (int) posTag.getDouble(0),
                                    (int) posTag.getDouble(1),
                                    (int) posTag.getDouble(2)
                            );
                        }

                        if (entry.contains("nbt", Tag.TAG_COMPOUND)) {
                            CompoundTag entityNbt = entry.getCompound("nbt");
                            String entityId = entityNbt.getString("id");
                            // getString yields an empty string for a missing id, so entries
                            // without one are dropped.
                            if (entityId.isEmpty()) {
                                AtomsBlueprintLib.LOGGER.warn("跳过空id的实体: {}", entityNbt);
                                continue;
                            }
                            boolean hasPassengers = entityNbt.contains("Passengers");
                            AtomsBlueprintLib.LOGGER.info("读取到实体: id={}, 相对位置={}, 是否有乘客={}", entityId, relPos, hasPassengers);

                            // Passengers are only logged here; they stay nested in the vehicle's
                            // tag and get no EntityData of their own.
                            if (hasPassengers) {
                                ListTag passengers = entityNbt.getList("Passengers", Tag.TAG_COMPOUND);
                                AtomsBlueprintLib.LOGGER.info("  乘客数量: {}", passengers.size());
                                for (int j = 0; j < passengers.size(); j++) {
                                    CompoundTag passenger = passengers.getCompound(j);
                                    AtomsBlueprintLib.LOGGER.info("    乘客{}: id={}", j, passenger.getString("id"));
                                }
                            }
                            entities.add(new EntityData(relPos, entityNbt));
                        } else {
                            AtomsBlueprintLib.LOGGER.warn("条目中没有 nbt 标签: {}", entry);
                        }
                    }
                }
            } else {
                AtomsBlueprintLib.LOGGER.warn("找不到资源文件: {}", location);
            }
        } catch (Exception e) {
            LOGGER.error("读取结构实体失败: {}", structureId, e);
        }

        AtomsBlueprintLib.LOGGER.info("总共读取到 {} 个实体", entities.size());
        ENTITY_DATA_CACHE.put(key, entities);
        return entities;
    }

    /**
     * 旋转方块位置
     * @param original 原始位置
     * @param rotation 旋转值 (0:0°, 1:90°, 2:180°, 3:270°)
     * @return 旋转后的位置
     */
    public static BlockPos rotateBlockPos(BlockPos original, int rotation) {
        // Quarter turns about the template origin around the Y axis, with y unchanged.
        if (rotation == 0) return original;

        int x = original.getX();
        int z = original.getZ();

        // Example (2, 5, 1): rotation 1 gives (-1, 5, 2), 2 gives (-2, 5, -1) and 3 gives (1, 5,
        // -2). Any value outside 0 to 3, negatives included, returns the position unchanged rather
        // than wrapping.
        return switch (rotation) {
            case 1 -> new BlockPos(-z, original.getY(), x);     // 90°
            case 2 -> new BlockPos(-x, original.getY(), -z);    // 180°
            case 3 -> new BlockPos(z, original.getY(), -x);     // 270°
            default -> original; // 0°
        };
    }

    /**
     * 旋转方块状态
     *
     * @param state 原始状态
     * @param rotation 旋转值 (0:0°, 1:90°, 2:180°, 3:270°)
     * @return 旋转后的状态
     *
     * @see net.minecraft.world.level.block.Rotation
     * @see net.minecraft.world.level.block.state.BlockState#rotate(Rotation)
     */
    public static BlockState rotateBlockState(BlockState state, int rotation) {
        if (rotation == 0) return state;

        // Uses the same numbering as rotateBlockPos, so a block's facing turns with its position;
        // out-of-range values map to NONE.
        Rotation blockRotation = switch (rotation) {
            case 1 -> Rotation.CLOCKWISE_90;
            case 2 -> Rotation.CLOCKWISE_180;
            case 3 -> Rotation.COUNTERCLOCKWISE_90;
            default -> Rotation.NONE;
        };

        // BlockState.rotate lets each block apply the turn to its own properties, so states
        // without directional properties come back unchanged.
        return state.rotate(blockRotation);
    }

    /**
     * 实体数据类，用于存储实体在结构中的位置和NBT数据
     */
    public static class EntityData {
        /**
         * pos is the truncated block position from getStructureEntities, and nbt is the full saved
         * tag with any passengers nested in it.
         */
        public final BlockPos pos;
        public final CompoundTag nbt;

        public EntityData(BlockPos pos, CompoundTag nbt) {
            this.pos = pos;
            this.nbt = nbt;
        }
    }
    
    /**
     * 完整的结构方块数据类
     * 包含位置、方块状态和方块实体数据
     *
     * @see net.minecraft.core.BlockPos 方块位置
     * @see net.minecraft.world.level.block.state.BlockState 方块状态
     * @see net.minecraft.nbt.CompoundTag NBT复合标签
     */
    public static class StructureBlockData {
        /**
         * Relative to the template origin and unrotated, as read from the file.
         */
        public final BlockPos pos;         // 方块位置
        public final BlockState state;     // 方块状态
        @Nullable
        public final CompoundTag nbt;      // 方块实体数据 (TileEntity)

        public StructureBlockData(BlockPos pos, BlockState state, @Nullable CompoundTag nbt) {
            this.pos = pos;
            this.state = state;
            this.nbt = nbt;
        }
    }

    /**
     * 获取结构所需的方块数量统计
     * 计算结构中每种方块的需求数量
     * 
     * @param structureId 结构标识符
     * @return 方块类型到数量的映射
     * @see net.minecraft.world.level.block.Block 方块类型
     */
    public static Map<Block, Integer> getRequiredBlocks(ResourceLocation structureId) {
        // A new map is built on each call from the cached block data. Air is already excluded, but
        // blocks on the ignore list are still counted; for example, three stone and one oak log
        // give {stone=3, oak_log=1}.
        Map<Block, Integer> counts = new HashMap<>();
        List<StructureBlockData> blocks = getStructureBlockData(structureId);
        
        for (StructureBlockData data : blocks) {
            // Counting is by Block, so states that differ only in properties, such as stairs
            // facing different ways, share one count.
            counts.merge(data.state.getBlock(), 1, Integer::sum);
        }
        
        return counts;
    }

    /**
     * 判断方块是否应该被忽略
     * 根据配置文件中的忽略方块列表进行判断
     * 
     * @param block 需要检查的方块
     * @return 如果在忽略列表中返回true，否则返回false
     * @see net.minecraft.world.level.block.Block 方块类型
     * @see net.minecraft.core.registries.BuiltInRegistries#BLOCK 方块注册表
     */
    public static boolean isIgnoredBlock(Block block) {
        List<? extends String> ignoredIds = BlueprintConfig.CONFIG.ignoredBlocks.get();
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);

        for (String ignored : ignoredIds) {
            // The match is exact on the full id string, so an entry must include the namespace:
            // minecraft:stone matches, plain stone never does.
            if (id.toString().equals(ignored)) {
                return true;
            }
        }

        return false;
    }
}
