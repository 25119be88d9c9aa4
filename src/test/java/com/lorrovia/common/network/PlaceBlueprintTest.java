/*
 * Runs blueprint placement end to end: a right click with the blueprint, then Main.tick, which
 * runs the work queued for the server. The tests cover a turned, shifted cottage placed whole with
 * its block-entity contents and ridden pig, a failure that places and takes nothing and lists what
 * is missing, a free platform placed where nothing is in view, a packet naming a blueprint the
 * player does not hold, and the packet codec's round trip. Each test stands at its own x (0, 100,
 * 200, 300) in the one shared level, so one test's blocks stay out of another's aim.
 */
package com.lorrovia.common.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorrovia.common.client.BlueprintPreviewState;
import com.lorrovia.common.utils.ModUtils;

import io.netty.buffer.Unpooled;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PlaceBlueprintTest {

    @BeforeAll
    static void load() throws Exception {
        Main.load();
    }

    @Test
    void turnedCottageIsPlacedWholeWithItsPigAndRiderAndMaterialsTakenFromTheChestFirst() {
        // The chest west of the player holds 2 of the 3 stone and the one torch that the cottage
        // needs.
        place(-3, 64, 0, "chest");
        Container supply = (Container) Main.serverLevel.getBlockEntity(new BlockPos(-3, 64, 0));
        supply.setItem(0, stack("stone", 2));
        supply.setItem(1, stack("torch", 1));
        // Looks at a wall block at (0, 65, 5) from its north side, so the target is (0, 65, 4).
        place(0, 65, 5, "stone");
        // The player supplies 5 stone and one each of door, bed and chest, so stone is the only
        // material split between the chest and the inventory.
        stand(0, stack("blueprintexample:cottage", 1), stack("stone", 5), stack("oak_door", 1), stack("red_bed", 1), stack("chest", 1));
        // The target (0, 65, 4) plus the offset (1, 0, 2) puts the structure's origin at (1, 65,
        // 6).
        BlueprintPreviewState.currentOffset = new BlockPos(1, 0, 2);
        BlueprintPreviewState.currentRotation = 1;

        Main.rightClick();
        Main.tick();

        // The structure's (x, y, z) lands at (1 - z, 65 + y, 6 + x), turned a quarter clockwise.
        Map<BlockPos, String> expected = Map.of(
                new BlockPos(1, 65, 6), "minecraft:stone", new BlockPos(1, 65, 7), "minecraft:stone", new BlockPos(1, 65, 8), "minecraft:stone",
                new BlockPos(0, 66, 6), "minecraft:oak_door[half=lower,facing=east]",
                new BlockPos(0, 67, 6), "minecraft:oak_door[half=upper,facing=east]",
                new BlockPos(0, 66, 7), "minecraft:red_bed[part=foot,facing=west]",
                new BlockPos(-1, 66, 7), "minecraft:red_bed[part=head,facing=west]",
                new BlockPos(0, 66, 8), "minecraft:chest[facing=east]",
                new BlockPos(0, 66, 9), "minecraft:torch");
        expected.forEach((pos, state) -> assertEquals(state, Main.serverLevel.getBlockState(pos).toString(), pos.toString()));
        Container placedChest = (Container) Main.serverLevel.getBlockEntity(new BlockPos(0, 66, 8));
        // The 5 torches cannot come from the supply chest, which held only one, so the placed
        // chest's contents are the structure's own.
        assertEquals("5 Torch", describe(placedChest.getItem(0)));
        assertEquals("2 Stone", describe(placedChest.getItem(4)));

        // There is only one pig in the area, and it carries the chicken, so the pig is spawned
        // once with its rider on it.
        List<Entity> pigs = Main.serverLevel.getEntitiesOfClass(Entity.class, new AABB(-10, 60, -10, 10, 70, 20), e -> e.getType() == EntityType.PIG);
        assertEquals(1, pigs.size());
        assertEquals("(-1.5, 66.0, 7.5)", pigs.get(0).position().toString());
        assertEquals(List.of(EntityType.CHICKEN), pigs.get(0).getPassengers().stream().map(Entity::getType).toList());

        // Of the 3 stone needed, 2 come from the chest and 1 from the player's 5, leaving 4; the
        // torch comes from the chest, and the door, bed and chest come from slots 2 to 4.
        assertTrue(supply.getItem(0).isEmpty() && supply.getItem(1).isEmpty());
        assertEquals("4 Stone", describe(Main.player.getInventory().getItem(1)));
        for (int slot = 2; slot <= 4; slot++) assertTrue(Main.player.getInventory().getItem(slot).isEmpty());
    }

    @Test
    void tooFewMaterialsPlaceAndTakeNothingAndTellEachMissingItem() throws Exception {
        Path config = Path.of("config", "atomsblueprintlib-common.toml");
        // Ignoring torch keeps it out of the missing-items message, and restoring the file in the
        // finally block keeps the edit from other tests.
        Files.writeString(config, Files.readString(config).replace("\"mekanism:bounding_block\"", "\"minecraft:torch\""));
        Main.loadConfigs();
        try {
            place(100, 65, 5, "stone");
            // Only 1 of the 3 stones is held, and no door, bed or chest.
            stand(100, stack("blueprintexample:cottage", 1), stack("stone", 1));
            BlueprintPreviewState.currentOffset = BlockPos.ZERO;
            BlueprintPreviewState.currentRotation = 0;

            Main.rightClick();
            Main.tick();
        } finally {
            Files.delete(config);
            Main.loadConfigs();
        }

        // With no turn and no offset the target is (100, 65, 4), where the first stone would go,
        // and (100, 66, 5) is where the door's lower half would go.
        assertTrue(Main.serverLevel.getBlockState(new BlockPos(100, 65, 4)).isAir());
        assertTrue(Main.serverLevel.getBlockState(new BlockPos(100, 66, 5)).isAir());
        // Nothing is taken when any material is short: the one stone stays in slot 1.
        assertEquals("1 Stone", describe(Main.player.getInventory().getItem(1)));
        String told = Main.player.messages.get(Main.player.messages.size() - 1).getString();
        // Stone x2 is the 3 needed less the 1 held.
        for (String line : List.of("\nStone x2", "\nOak Door x1", "\nRed Bed x1", "\nChest x1")) assertTrue(told.contains(line), told);
        assertEquals(5, told.split("\n").length, "the header and one line per missing item, the ignored torch left out: " + told);
    }

    @Test
    void platformNeedsNoMaterialsAndLandsFiveBlocksAheadWhenNothingIsInView() {
        // There is no wall at this x, so the view finds nothing and the fallback distance decides
        // the target.
        stand(200, stack("blueprintexample:platform", 1));
        BlueprintPreviewState.currentOffset = BlockPos.ZERO;
        BlueprintPreviewState.currentRotation = 0;

        Main.rightClick();
        Main.tick();

        // Eyes at (200.5, 65.62, 0.5) looking south: 5 blocks ahead is (200, 65, 5).
        for (BlockPos pos : List.of(new BlockPos(200, 65, 5), new BlockPos(201, 65, 5), new BlockPos(200, 65, 6), new BlockPos(201, 65, 6))) {
            assertEquals("minecraft:stone", Main.serverLevel.getBlockState(pos).toString());
        }
        assertEquals("minecraft:torch", Main.serverLevel.getBlockState(new BlockPos(200, 66, 5)).toString());
    }

    @Test
    void packetNamingABlueprintOtherThanTheOneHeldPlacesNothing() {
        stand(300, stack("blueprintexample:cottage", 1));

        // Sent without a right click, so only the server's handling decides whether anything is
        // placed.
        PacketDistributor.sendToServer(new PlaceBlueprintPacket(ResourceLocation.fromNamespaceAndPath("blueprintexample", "platform"),
                List.of(new ModUtils.StructureBlockData(BlockPos.ZERO, state("stone", null), null)), new BlockPos(300, 65, 5), List.of()));
        Main.tick();

        assertTrue(Main.serverLevel.getBlockState(new BlockPos(300, 65, 5)).isAir());
    }

    @Test
    void packetComesBackEqualThroughItsCodec() {
        CompoundTag chest = new CompoundTag();
        chest.putString("id", "minecraft:chest");
        CompoundTag pig = new CompoundTag();
        pig.putString("id", "minecraft:pig");
        // Covers both an absent and a present block tag, a block state with a property, negative
        // coordinates and one entity.
        PlaceBlueprintPacket sent = new PlaceBlueprintPacket(ResourceLocation.fromNamespaceAndPath("blueprintexample", "cottage"),
                List.of(new ModUtils.StructureBlockData(new BlockPos(1, 2, 3), state("oak_door", "upper"), null),
                        new ModUtils.StructureBlockData(new BlockPos(-4, 0, 7), state("chest", null), chest)),
                new BlockPos(10, 64, -20), List.of(new ModUtils.EntityData(new BlockPos(0, 1, 2), pig)));
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());

        PlaceBlueprintPacket.STREAM_CODEC.encode(buffer, sent);
        PlaceBlueprintPacket received = PlaceBlueprintPacket.STREAM_CODEC.decode(buffer);

        assertEquals(sent.structureId(), received.structureId());
        assertEquals(sent.finalPos(), received.finalPos());
        assertEquals(2, received.blocks().size());
        for (int i = 0; i < 2; i++) {
            assertEquals(sent.blocks().get(i).pos, received.blocks().get(i).pos);
            assertEquals(sent.blocks().get(i).state, received.blocks().get(i).state);
        }
        // An absent tag stays null after the trip rather than becoming an empty tag.
        assertNull(received.blocks().get(0).nbt);
        assertEquals(chest, received.blocks().get(1).nbt);
        assertEquals(new BlockPos(0, 1, 2), received.entities().get(0).pos);
        assertEquals(pig, received.entities().get(0).nbt);

        // Laid out the way the codec reads it: the id, then the block count as an int, here far
        // more entries than there are bytes after it.
        RegistryFriendlyByteBuf huge = new RegistryFriendlyByteBuf(Unpooled.buffer());
        huge.writeResourceLocation(sent.structureId());
        huge.writeInt(Integer.MAX_VALUE);
        assertThrows(IndexOutOfBoundsException.class, () -> PlaceBlueprintPacket.STREAM_CODEC.decode(huge), "a count beyond the bytes sent runs out of bytes");
    }

    private static void place(int x, int y, int z, String block) {
        Main.serverLevel.setBlock(new BlockPos(x, y, z), state(block, null), 3);
    }

    /**
     * Builds a state from NBT the way a structure palette names it; only the half property can be
     * set, and every other property keeps its default.
     */
    private static net.minecraft.world.level.block.state.BlockState state(String block, String half) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Name", "minecraft:" + block);
        if (half != null) {
            CompoundTag properties = new CompoundTag();
            properties.putString("half", half);
            tag.put("Properties", properties);
        }
        return NbtUtils.readBlockState(BuiltInRegistries.BLOCK, tag);
    }

    /** Stands at (x + 0.5, 64, 0.5) looking south, holding the first stack. */
    private static void stand(int x, ItemStack... inventory) {
        Main.player.moveTo(x + 0.5, 64, 0.5, 0, 0);
        // All 36 main slots are rewritten, so nothing an earlier test left on the shared player
        // can be used as material.
        for (int slot = 0; slot < 36; slot++) Main.player.getInventory().setItem(slot, slot < inventory.length ? inventory[slot] : ItemStack.EMPTY);
    }

    private static ItemStack stack(String item, int count) {
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(item)), count);
    }

    /**
     * The count, then the item's display name, for example 4 Stone.
     */
    private static String describe(ItemStack stack) {
        return stack.getCount() + " " + stack.getItem().getName(stack).getString();
    }
}
