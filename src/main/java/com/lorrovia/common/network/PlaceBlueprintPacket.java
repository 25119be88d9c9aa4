/*
 * Carries a structure placement request from client to server and carries it out there. The codecs
 * write the structure id, a list of relative block positions with states and optional block-entity
 * NBT, a world anchor position and a list of entity records, in that order, and decode them in the
 * same order. On the server, handle checks that the player holds a blueprint with the matching id.
 * If that blueprint requires materials, handle checks and then consumes them from nearby
 * containers and the inventory. It then sets every block relative to the anchor, completes
 * two-part blocks and spawns the entities with their riders.
 */
package com.lorrovia.common.network;

import com.lorrovia.AtomsBlueprintLib;
import com.lorrovia.common.item.BlueprintItem;
import com.lorrovia.common.utils.ModUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

/**
 * Block and entity positions in blocks and entities are relative to the structure; finalPos is the
 * world anchor they are offset by when placed.
 */
public record PlaceBlueprintPacket(ResourceLocation structureId, List<ModUtils.StructureBlockData> blocks,
                                   BlockPos finalPos, List<ModUtils.EntityData> entities) implements CustomPacketPayload {

    /**
     * Identifies this payload on the wire; the id is built from the mod id and a fixed path, so it
     * must match the id used when the payload is registered.
     */
    public static final CustomPacketPayload.Type<PlaceBlueprintPacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath(AtomsBlueprintLib.MODID, "place_blueprint"));

    /**
     * Writes the structure id with the buffer's own resource-location methods so it can be used as
     * the first component of STREAM_CODEC.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, ResourceLocation> RESOURCE_LOCATION_CODEC =
            StreamCodec.of((buf, value) -> buf.writeResourceLocation(value), buf -> buf.readResourceLocation());

    /**
     * Wire layout is an int count followed, per entry, by the position, the block state as NBT, a
     * boolean flag and the block-entity NBT only when the flag is true.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, List<ModUtils.StructureBlockData>> BLOCK_LIST_CODEC =
            new StreamCodec<>() {
                @Override
                public @NotNull List<ModUtils.StructureBlockData> decode(RegistryFriendlyByteBuf buf) {
                    // The count comes straight from the buffer; zero gives an empty list and no
                    // further reads.
                    int size = buf.readInt();
                    List<ModUtils.StructureBlockData> list = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        BlockPos pos = buf.readBlockPos();
                        CompoundTag stateTag = buf.readNbt();
                        // A missing state tag decodes to a null state rather than failing; the
                        // state is resolved against the block registry.
                        BlockState state = stateTag != null ? NbtUtils.readBlockState(BuiltInRegistries.BLOCK.asLookup(), stateTag) : null;
                        // The flag must be read before the optional NBT because encode writes it
                        // first; reading in another order would shift every later field.
                        boolean hasNbt = buf.readBoolean();
                        CompoundTag nbt = hasNbt ? buf.readNbt() : null;
                        list.add(new ModUtils.StructureBlockData(pos, state, nbt));
                    }
                    return list;
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buf, List<ModUtils.StructureBlockData> list) {
                    buf.writeInt(list.size());
                    for (ModUtils.StructureBlockData data : list) {
                        buf.writeBlockPos(data.pos);
                        buf.writeNbt(NbtUtils.writeBlockState(data.state));
                        boolean hasNbt = data.nbt != null;
                        buf.writeBoolean(hasNbt);
                        if (hasNbt) {
                            buf.writeNbt(data.nbt);
                        }
                    }
                }
            };

    /**
     * One entity record is its relative position followed by its full NBT, with no presence flag,
     * so encode and decode must stay in this order.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, ModUtils.EntityData> ENTITY_DATA_CODEC =
            new StreamCodec<>() {
                @Override
                public ModUtils.@NotNull EntityData decode(RegistryFriendlyByteBuf buf) {
                    BlockPos pos = buf.readBlockPos();
                    CompoundTag nbt = buf.readNbt();
                    return new ModUtils.EntityData(pos, nbt);
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buf, ModUtils.EntityData data) {
                    buf.writeBlockPos(data.pos);
                    buf.writeNbt(data.nbt);
                }
            };

    /**
     * Same count-prefixed layout as the block list, delegating each element to ENTITY_DATA_CODEC.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, List<ModUtils.EntityData>> ENTITY_LIST_CODEC =
            StreamCodec.of((buf, value) -> {
                buf.writeInt(value.size());
                for (ModUtils.EntityData data : value) {
                    ENTITY_DATA_CODEC.encode(buf, data);
                }
            }, buf -> {
                int size = buf.readInt();
                List<ModUtils.EntityData> list = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    list.add(ENTITY_DATA_CODEC.decode(buf));
                }
                return list;
            });

    /**
     * Component order here is the wire order: id, blocks, anchor, entities; changing it breaks
     * compatibility between the two sides.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PlaceBlueprintPacket> STREAM_CODEC = StreamCodec.composite(
            RESOURCE_LOCATION_CODEC, PlaceBlueprintPacket::structureId,
            BLOCK_LIST_CODEC, PlaceBlueprintPacket::blocks,
            BlockPos.STREAM_CODEC, PlaceBlueprintPacket::finalPos,
            ENTITY_LIST_CODEC, PlaceBlueprintPacket::entities,
            PlaceBlueprintPacket::new
    );

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * 递归创建实体及其乘客
     *
     * @param tag       实体的 NBT 数据（包含 Passengers 列表）
     * @param offset    结构的世界偏移（建筑的最终位置）
     * @param relativePos 实体相对于结构的坐标（用于计算世界坐标）
     * @param level     服务端世界
     * @return 创建的顶层实体（可能有多个乘客）
     */
    private Entity createEntityRecursively(CompoundTag tag, BlockPos offset, BlockPos relativePos, ServerLevel level) {
        // 计算实体的世界坐标
        double worldX = offset.getX() + relativePos.getX() + 0.5;
        // Only X and Z get the 0.5 offset, centring the entity in its block column while Y stays
        // on the block floor; for offset (100, 64, 200) and relative (2, 1, 3) the result is
        // (102.5, 65, 203.5).
        double worldY = offset.getY() + relativePos.getY();
        double worldZ = offset.getZ() + relativePos.getZ() + 0.5;

        // 复制 NBT 并更新 Pos
        CompoundTag entityTag = tag.copy();
        // The copied tag's Pos is replaced so the entity appears at the computed world position
        // instead of wherever it was saved.
        ListTag newPos = new ListTag();
        newPos.add(DoubleTag.valueOf(worldX));
        newPos.add(DoubleTag.valueOf(worldY));
        newPos.add(DoubleTag.valueOf(worldZ));
        entityTag.put("Pos", newPos);

        // 处理乘客（递归创建）
        List<Entity> passengers = new ArrayList<>();
        // Riders are built depth-first before their vehicle, and their list is removed from the
        // copy so the vehicle is created from its own data only; they are attached after the
        // vehicle is spawned.
        if (entityTag.contains("Passengers", Tag.TAG_LIST)) {
            ListTag passengersTag = entityTag.getList("Passengers", Tag.TAG_COMPOUND);
            entityTag.remove("Passengers");
            for (int i = 0; i < passengersTag.size(); i++) {
                CompoundTag passengerTag = passengersTag.getCompound(i);
                // 从乘客自身的 Pos 解析相对坐标，缺失时使用原点
                ListTag passengerPosTag = passengerTag.getList("Pos", Tag.TAG_DOUBLE);
                // Falls back to the structure origin when the passenger has no three-element Pos.
                BlockPos passengerRelPos = BlockPos.ZERO;
                if (passengerPosTag.size() == 3) {
                    // The (int) cast truncates toward zero, so a passenger Pos of (1.7, 0.0, -0.4)
                    // becomes relative (1, 0, 0) and is then placed at offset plus that plus the
                    // 0.5 centring.
                    passengerRelPos = new BlockPos((int) passengerPosTag.getDouble(0),
                            (int) passengerPosTag.getDouble(1),
                            (int) passengerPosTag.getDouble(2));
                }
                Entity passenger = createEntityRecursively(passengerTag, offset, passengerRelPos, level);
                // A passenger that fails to build is dropped from the list, but its vehicle is
                // still created.
                if (passenger != null) passengers.add(passenger);
            }
        }

        // 移除可能存在的 UUID 以避免冲突
        entityTag.remove("UUID");

        // Without an id the type cannot be resolved, so the entity and any riders already built
        // for it are not attached to anything.
        if (!entityTag.contains("id")) {
            AtomsBlueprintLib.LOGGER.warn("\u5b9e\u4f53\u7f3a\u5c11id\uff0c\u8df3\u8fc7: {}", entityTag);
            return null;
        }

        Optional<Entity> opt = EntityType.create(entityTag, level);
        if (opt.isEmpty()) {
            AtomsBlueprintLib.LOGGER.warn("\u65e0\u6cd5\u521b\u5efa\u5b9e\u4f53: {}", entityTag);
            return null;
        }

        Entity entity = opt.get();

        // 生成实体
        level.addFreshEntity(entity);
        AtomsBlueprintLib.LOGGER.info("\u751f\u6210\u5b9e\u4f53: {} \u4e8e\u4e16\u754c\u5750\u6807 ({}, {}, {})",
                EntityType.getKey(entity.getType()), worldX, worldY, worldZ);

        // 骑乘乘客
        for (Entity passenger : passengers) {
            // Riders are already in the world at this point; the true argument forces the mount.
            passenger.startRiding(entity, true);
            AtomsBlueprintLib.LOGGER.info("  \u4e58\u5ba2 {} \u9a91\u4e58\u5230 {}",
                    EntityType.getKey(passenger.getType()), EntityType.getKey(entity.getType()));
        }

        return entity;
    }

    /**
     * Expected to run for a server-bound payload, since the player is cast to ServerPlayer.
     */
    public void handle(IPayloadContext ctx) {
        // Defers all world changes to the server's main thread instead of the network thread.
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            ServerLevel level = player.serverLevel();

            // Only a blueprint the player holds is placed, and its own item says whether it needs materials.
            BlueprintItem blueprint = null;
            for (InteractionHand hand : InteractionHand.values()) {
                // Main hand is checked before off hand; the first held blueprint whose structure
                // id equals the packet's id is used.
                if (player.getItemInHand(hand).getItem() instanceof BlueprintItem held && held.getStructureId().equals(structureId)) {
                    blueprint = held;
                    break;
                }
            }
            if (blueprint == null) return;
            // Materials are counted, checked and consumed only when this blueprint requires them;
            // otherwise placement goes straight to the block loop.
            if (blueprint.requiresMaterials()) {
                // 统计实际放置方块所需的物品（排除被忽略的方块，且排除上半部分）
                Map<Item, Integer> required = new HashMap<>();
                for (ModUtils.StructureBlockData data : blocks) {
                    BlockState state = data.state;
                    // 过滤：如果是上半部分，跳过（不需要单独消耗材料）
                    if (isUpperHalf(state)) continue;
                    // 过滤：如果是被忽略的方块，跳过
                    Block block = state.getBlock();
                    if (ModUtils.isIgnoredBlock(block)) continue;

                    // Blocks with no item form map to air and are free to place.
                    Item blockItem = block.asItem();
                    if (blockItem == Items.AIR) continue;
                    // Each counted block costs one of its item, so a door or bed costs one item
                    // because its upper half or head was skipped above.
                    required.merge(blockItem, 1, Integer::sum);
                }

                // 扫描所有可用材料
                Map<Item, Integer> availableInventory = getAvailableMaterialsFromInventory(player);
                // Search covers a cube of side 17 centred on the player's block, 4913 positions.
                int searchRadius = 8;
                List<Container> containers = searchNearbyContainers(player, searchRadius);
                Map<Item, Integer> availableContainers = getAvailableMaterialsFromContainers(containers);
                Map<Item, Integer> totalAvailable = new HashMap<>(availableInventory);
                for (Map.Entry<Item, Integer> entry : availableContainers.entrySet()) {
                    totalAvailable.merge(entry.getKey(), entry.getValue(), Integer::sum);
                }

                // 计算缺失
                Map<Item, Integer> missing = new HashMap<>();
                // Missing is required minus inventory plus containers; needing 10 planks with 4
                // carried and 3 in chests records 3 missing.
                for (Map.Entry<Item, Integer> entry : required.entrySet()) {
                    int have = totalAvailable.getOrDefault(entry.getKey(), 0);
                    if (have < entry.getValue()) {
                        missing.put(entry.getKey(), entry.getValue() - have);
                    }
                }

                // Any shortfall aborts before anything is consumed or placed.
                if (!missing.isEmpty()) {
                    player.displayClientMessage(buildMissingMessage(missing), false);
                    return;
                }

                // 消耗材料：先容器，再物品栏
                Map<Item, Integer> toConsumeFromContainers = new HashMap<>(required);
                // 从容器消耗
                for (Container container : containers) {
                    // Stops scanning further containers once every requirement is met.
                    if (toConsumeFromContainers.isEmpty()) break;
                    for (int i = 0; i < container.getContainerSize(); i++) {
                        ItemStack stack = container.getItem(i);
                        if (stack.isEmpty()) continue;
                        Item containerItem = stack.getItem();
                        int needed = toConsumeFromContainers.getOrDefault(containerItem, 0);
                        if (needed > 0) {
                            int taken = Math.min(needed, stack.getCount());
                            // Shrinks the stack held in the slot in place, so the container's
                            // contents change without a setItem call.
                            stack.shrink(taken);
                            int remaining = needed - taken;
                            if (remaining == 0) {
                                toConsumeFromContainers.remove(containerItem);
                            } else {
                                toConsumeFromContainers.put(containerItem, remaining);
                            }
                            // Marks the container dirty only when a slot was actually taken from.
                            container.setChanged();
                        }
                    }
                }
                // 从物品栏消耗剩余
                consumeMaterialsFromInventory(player, toConsumeFromContainers);
            }

            // 放置方块
            Set<BlockPos> processed = new HashSet<>();
            for (ModUtils.StructureBlockData data : blocks) {
                // Each relative block position is shifted by the anchor, so relative (1, 0, 2)
                // with anchor (10, 64, 10) lands at (11, 64, 12).
                BlockPos worldPos = finalPos.offset(data.pos);
                // Skips positions already filled, including the second half of a two-part block
                // placed earlier in this loop.
                if (processed.contains(worldPos)) continue;

                BlockState state = data.state;
                // UPDATE_CLIENTS sends the change to clients without the neighbour-update flag.
                level.setBlock(worldPos, state, Block.UPDATE_CLIENTS);

                // Block-entity data is applied only after setBlock, because the block entity
                // exists only once its block is in place.
                if (data.nbt != null) {
                    BlockEntity blockEntity = level.getBlockEntity(worldPos);
                    if (blockEntity != null) {
                        CompoundTag newNbt = data.nbt.copy();
                        // The saved x, y and z are overwritten so the loaded data refers to the
                        // new position, not the one it was saved at.
                        newNbt.putInt("x", worldPos.getX());
                        newNbt.putInt("y", worldPos.getY());
                        newNbt.putInt("z", worldPos.getZ());
                        blockEntity.loadWithComponents(newNbt, level.registryAccess());
                        blockEntity.setChanged();
                    }
                }
                // Recorded after the block entity load so later duplicates of this position are
                // skipped.
                processed.add(worldPos);

                // 处理双格方块
                if (state.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)) {
                    var half = state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF);
                    BlockPos otherPos = half == DoubleBlockHalf.LOWER ? worldPos.above() : worldPos.below();
                    DoubleBlockHalf otherHalf = half == DoubleBlockHalf.LOWER ? DoubleBlockHalf.UPPER : DoubleBlockHalf.LOWER;
                    if (!processed.contains(otherPos)) {
                        BlockState otherState = state.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, otherHalf);
                        level.setBlock(otherPos, otherState, Block.UPDATE_CLIENTS);
                        processed.add(otherPos);
                    }
                } else if (state.hasProperty(BlockStateProperties.BED_PART)) {
                    // A FOOT puts its HEAD one block in the facing direction; a HEAD puts its FOOT
                    // one block the opposite way, both copying the other state properties.
                    var part = state.getValue(BlockStateProperties.BED_PART);
                    BlockPos otherPos;
                    BedPart otherPart;
                    if (part == BedPart.FOOT) {
                        var facing = state.getValue(BlockStateProperties.HORIZONTAL_FACING);
                        otherPos = worldPos.relative(facing);
                        otherPart = BedPart.HEAD;
                    } else {
                        var facing = state.getValue(BlockStateProperties.HORIZONTAL_FACING);
                        otherPos = worldPos.relative(facing.getOpposite());
                        otherPart = BedPart.FOOT;
                    }
                    if (!processed.contains(otherPos)) {
                        BlockState otherState = state.setValue(BlockStateProperties.BED_PART, otherPart);
                        level.setBlock(otherPos, otherState, Block.UPDATE_CLIENTS);
                        processed.add(otherPos);
                    }
                }
            }

            // 生成实体（使用递归创建）
            for (ModUtils.EntityData data : entities) {
                // Entities are spawned after all blocks are placed, each from its own relative
                // position plus the anchor.
                createEntityRecursively(data.nbt, finalPos, data.pos, level);
            }
        });
    }



    /**
     * True for the upper half of a two-block-tall block and for a bed's head, the parts that are
     * not charged material because placing their partner sets them too.
     */
    private boolean isUpperHalf(BlockState state) {
        if (state.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)) {
            return state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) == DoubleBlockHalf.UPPER;
        }
        if (state.hasProperty(BlockStateProperties.BED_PART)) {
            return state.getValue(BlockStateProperties.BED_PART) == BedPart.HEAD;
        }
        return false;
    }


    /**
     * Builds one line per missing item, listing its display name and count; the order follows the
     * map's iteration order.
     */
    private Component buildMissingMessage(Map<Item, Integer> missing) {
        if (missing.isEmpty()) return Component.literal("\u6750\u6599\u5145\u8db3\uff01");
        Component message = Component.literal("\u7f3a\u5c11\u4ee5\u4e0b\u6750\u6599\uff1a");
        for (Map.Entry<Item, Integer> entry : missing.entrySet()) {
            String itemName = entry.getKey().getName(entry.getKey().getDefaultInstance()).getString();
            // Each append works on a copy, so the previous message value is never mutated.
            message = message.copy().append(Component.literal("\n" + itemName + " x" + entry.getValue()));
        }
        return message;
    }

    /**
     * Collects every block entity in the cube that implements Container, not only chests,
     * including the player's own block position.
     */
    private List<Container> searchNearbyContainers(ServerPlayer player, int radius) {
        List<Container> containers = new ArrayList<>();
        BlockPos center = player.blockPosition();
        ServerLevel level = player.serverLevel();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    BlockPos pos = center.offset(dx, dy, dz);
                    BlockEntity be = level.getBlockEntity(pos);
                    if (be instanceof Container container) containers.add(container);
                }
            }
        }
        return containers;
    }

    /**
     * Works on a copy, so the caller's map is not modified; the loop ends early once every
     * requirement is met.
     */
    private void consumeMaterialsFromInventory(ServerPlayer player, Map<Item, Integer> required) {
        Inventory inv = player.getInventory();
        Map<Item, Integer> toConsume = new HashMap<>(required);
        // The loop covers every slot the inventory reports through getContainerSize, in slot
        // order.
        for (int i = 0; i < inv.getContainerSize() && !toConsume.isEmpty(); i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.isEmpty()) continue;
            Item item = stack.getItem();
            int needed = toConsume.getOrDefault(item, 0);
            if (needed > 0) {
                int taken = Math.min(needed, stack.getCount());
                stack.shrink(taken);
                int remaining = needed - taken;
                if (remaining == 0) toConsume.remove(item);
                else toConsume.put(item, remaining);
            }
        }
    }

    /**
     * Totals are keyed only by Item, so stacks of the same item with different data are summed
     * together.
     */
    private Map<Item, Integer> getAvailableMaterialsFromContainers(List<Container> containers) {
        Map<Item, Integer> available = new HashMap<>();
        for (Container container : containers) {
            for (int i = 0; i < container.getContainerSize(); i++) {
                ItemStack stack = container.getItem(i);
                if (!stack.isEmpty()) {
                    available.merge(stack.getItem(), stack.getCount(), Integer::sum);
                }
            }
        }
        return available;
    }

    /**
     * Counts every inventory slot reported by getContainerSize, the same slots
     * consumeMaterialsFromInventory later draws from.
     */
    private Map<Item, Integer> getAvailableMaterialsFromInventory(ServerPlayer player) {
        Map<Item, Integer> available = new HashMap<>();
        Inventory inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            if (!stack.isEmpty()) {
                available.merge(stack.getItem(), stack.getCount(), Integer::sum);
            }
        }
        return available;
    }
}
