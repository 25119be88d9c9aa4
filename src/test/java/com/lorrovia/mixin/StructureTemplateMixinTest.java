/*
 * Calls the mixin's entity-saving handler directly, through reflection, on a hand-built level and
 * template, and checks which entities it writes into the template's list and how they are written;
 * a second test checks that the mod's metadata points the mixin system at this class.
 */
package com.lorrovia.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class StructureTemplateMixinTest {

    @Test
    void savingKeepsEveryEntityInTheBoxButPlayersWithRidersRelativeAndWithoutUuid() throws Exception {
        ServerLevel level = new ServerLevel();
        // The player stands inside the box, at (11.5, 64, 11.5), to show that players are left
        // out.
        spawn(new ServerPlayer(level), 11.5, 64, 11.5);
        Entity pig = spawn(new Entity(EntityType.PIG, level), 11.5, 64, 12.5);
        spawn(new Entity(EntityType.CHICKEN, level), 11.5, 64.5, 12.5).startRiding(pig, true);
        // This pig, at x 20.5, is outside the box, which ends at x 14, so it is not saved.
        spawn(new Entity(EntityType.PIG, level), 20.5, 64, 12.5);
        // The list starts with one placeholder entry and ends with only the pig's entry, so the
        // handler replaces what was there instead of appending to it.
        List<StructureTemplate.StructureEntityInfo> list = new ArrayList<>(List.of(
                new StructureTemplate.StructureEntityInfo(new Vec3(0, 0, 0), BlockPos.ZERO, new CompoundTag())));
        // An anonymous subclass gives an instance to set the field on and to call the handler on.
        StructureTemplateMixin template = new StructureTemplateMixin() {};
        Field field = StructureTemplateMixin.class.getDeclaredField("entityInfoList");
        field.setAccessible(true);
        field.set(template, list);
        // Looked up by its exact parameter types and opened with setAccessible, since it is
        // reached from outside the mixin system.
        Method handler = StructureTemplateMixin.class.getDeclaredMethod("onFillEntityList", Level.class, BlockPos.class, BlockPos.class, CallbackInfo.class);
        handler.setAccessible(true);

        // The box runs from (10, 64, 10) to (14, 66, 14), and positions are stored relative to its
        // min corner, so the pig at (11.5, 64, 12.5) becomes (1.5, 0, 2.5) with block (1, 0, 2).
        handler.invoke(template, level, new BlockPos(10, 64, 10), new BlockPos(14, 66, 14), new CallbackInfo("fillEntityList", false));

        // The pig carries the chicken in its tag; the chicken, found in the box and again through the pig, is not listed on its own.
        assertEquals(List.of("(1.5, 0.0, 2.5)"), list.stream().map(info -> info.pos().toString()).toList());
        assertEquals(new BlockPos(1, 0, 2), list.get(0).blockPos());
        CompoundTag saved = list.get(0).nbt();
        assertEquals("minecraft:pig", saved.getString("id"));
        assertFalse(saved.contains("UUID"));
        assertEquals("minecraft:chicken", saved.getList("Passengers", Tag.TAG_COMPOUND).getCompound(0).getString("id"));
    }

    @Test
    void modsTomlAndMixinConfigNameThisMixin() throws Exception {
        ClassLoader loader = getClass().getClassLoader();
        String modsToml = new String(loader.getResourceAsStream("META-INF/neoforge.mods.toml").readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(modsToml.contains("[[mixins]]\nconfig = \"atomsblueprintlib.mixins.json\""));
        JsonObject config = new Gson().fromJson(new InputStreamReader(loader.getResourceAsStream("atomsblueprintlib.mixins.json"), StandardCharsets.UTF_8), JsonObject.class);
        // The config's package joined with its first mixin entry must give this class's full name.
        assertEquals(StructureTemplateMixin.class.getName(), config.get("package").getAsString() + "." + config.getAsJsonArray("mixins").get(0).getAsString());
    }

    private static Entity spawn(Entity entity, double x, double y, double z) {
        entity.moveTo(x, y, z, 0, 0);
        entity.level().addFreshEntity(entity);
        return entity;
    }
}
