// Stand-in for the game's launcher: does NeoForge's loading and the single-player game's steps for the mods on the class path.
package net.minecraft.client.main;

import com.google.gson.Gson;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.stream.Stream;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public class Main {
    public static final IEventBus MOD_BUS = BusBuilder.builder().markerType(IModBusEvent.class).build();
    public static final List<ModContainer> MODS = new ArrayList<>();
    /** Work that payload handlers queued for the server thread; it runs at the end of each tick. */
    public static final Queue<Runnable> SERVER_WORK = new ArrayDeque<>();
    public static ServerLevel serverLevel;
    /** The one player: Minecraft's player, and the server player that payloads come from. */
    public static ServerPlayer player;
    private static long lastTick = System.nanoTime();

    /** Loads the mods, holds the example's blueprint up to a floor, draws a frame and places the blueprint. */
    public static void main(String[] args) throws Exception {
        // Unlike Minecraft's launcher, which parses options and opens the game window, this main
        // loads the mods and prints the result of one blueprint placement.
        load();
        BlockState stone = BuiltInRegistries.BLOCK.get(ResourceLocation.withDefaultNamespace("stone")).defaultBlockState();
        for (int x = -8; x <= 8; x++) {
            for (int z = -8; z <= 8; z++) serverLevel.setBlock(new BlockPos(x, 63, z), stone, 3);
        }
        player.moveTo(0.5, 64, 0.5, 0, 30);
        player.getInventory().setItem(0, new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(args.length > 0 ? args[0] : "blueprintexample:cottage"))));
        String[] materials = {"stone", "oak_door", "red_bed", "chest", "torch"};
        for (int i = 0; i < materials.length; i++) {
            player.getInventory().setItem(i + 1, new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace(materials[i])), 16));
        }
        System.out.println("Holding " + player.getMainHandItem().getItem().getName(player.getMainHandItem()).getString());

        GuiGraphics hud = frame();
        hud.texts.forEach(text -> System.out.println("HUD: " + text.text() + " at " + text.x() + "," + text.y()));
        System.out.println("Preview boxes: " + Minecraft.getInstance().renderBuffers().bufferSource().drawn
                .getOrDefault(RenderType.debugFilledBox(), List.of()).size() / 2);

        System.out.println("Right click: " + rightClick().result());
        tick();
        for (int x = -8; x <= 8; x++) {
            for (int y = 64; y <= 72; y++) {
                for (int z = -8; z <= 8; z++) {
                    BlockState state = serverLevel.getBlockState(new BlockPos(x, y, z));
                    if (!state.isAir()) System.out.println("Placed " + state + " at " + x + "," + y + "," + z);
                }
            }
        }
        for (Entity entity : serverLevel.getEntitiesOfClass(Entity.class, new AABB(-8, 64, -8, 9, 73, 9), e -> !(e instanceof Player))) {
            System.out.println("Spawned " + EntityType.getKey(entity.getType()) + " at " + entity.position() + " carrying "
                    + entity.getPassengers().stream().map(rider -> EntityType.getKey(rider.getType())).toList());
        }
    }

    /** Finds and loads the mods on the class path, once, and makes the world. */
    public static synchronized void load() throws Exception {
        if (!MODS.isEmpty()) return;
        List<Class<?>> classes = new ArrayList<>();
        ClassLoader loader = Main.class.getClassLoader();
        // FML finds mods through the metadata in each mod file; this stub instead scans class-path
        // directories for @Mod classes and skips jar roots.
        for (URL root : Collections.list(loader.getResources(""))) {
            if (!root.getProtocol().equals("file")) continue;
            Path dir = Path.of(root.toURI());
            try (Stream<Path> files = Files.walk(dir)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                    String name = dir.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                    classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, loader));
                }
            }
        }
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod == null) continue;
            ModContainer container = new ModContainer(mod.value());
            MODS.add(container);
            // FML also accepts mod constructors that take Dist or only some of these arguments;
            // this stub calls only the (IEventBus, ModContainer) constructor and throws when a mod
            // lacks it.
            type.getConstructor(IEventBus.class, ModContainer.class).newInstance(MOD_BUS, container);
            Resource lang = Minecraft.getInstance().getResourceManager()
                    .getResource(ResourceLocation.fromNamespaceAndPath(mod.value(), "lang/en_us.json")).orElse(null);
            if (lang != null) {
                try (InputStreamReader reader = new InputStreamReader(lang.open(), StandardCharsets.UTF_8)) {
                    Map<?, ?> entries = new Gson().fromJson(reader, Map.class);
                    entries.forEach((key, value) -> Component.LANGUAGE.put((String) key, (String) value));
                }
            }
        }
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                (subscriber.bus() == EventBusSubscriber.Bus.MOD ? MOD_BUS : NeoForge.EVENT_BUS).register(type);
            }
        }
        MOD_BUS.post(new RegisterEvent());
        loadConfigs();
        MOD_BUS.post(new RegisterPayloadHandlersEvent());
        MOD_BUS.post(new RegisterKeyMappingsEvent());
        MOD_BUS.post(new FMLCommonSetupEvent());
        NeoForge.EVENT_BUS.post(new ServerStartingEvent());

        serverLevel = new ServerLevel();
        player = new ServerPlayer(serverLevel);
        serverLevel.addFreshEntity(player);
        Minecraft.getInstance().player = player;
        Minecraft.getInstance().level = new Level(true, serverLevel);
    }

    /** Reads each mod's config files, config/<modid>-<type>.toml, writing the defaults where missing. */
    public static void loadConfigs() throws Exception {
        Files.createDirectories(Path.of("config"));
        for (ModContainer mod : MODS) {
            mod.getConfigs().forEach((type, spec) ->
                    spec.load(Path.of("config", mod.getModId() + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml")));
        }
    }

    /** A client tick, then the server work queued during it. */
    public static void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        for (Runnable work; (work = SERVER_WORK.poll()) != null; ) work.run();
        lastTick = System.nanoTime();
    }

    /** A frame: the world at each stage, then the HUD, which is returned as drawn. */
    public static GuiGraphics frame() {
        Minecraft.getInstance().renderBuffers().bufferSource().drawn.clear();
        PoseStack poseStack = new PoseStack();
        Camera camera = new Camera(player);
        DeltaTracker partialTick = runsNormally -> Math.min(1.0F, (System.nanoTime() - lastTick) / 50_000_000F);
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, poseStack, camera, partialTick));
        }
        GuiGraphics hud = new GuiGraphics();
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(hud));
        return hud;
    }

    /** A right click with the held item, used on the client level. */
    public static InteractionResultHolder<ItemStack> rightClick() {
        return player.getMainHandItem().getItem().use(Minecraft.getInstance().level, player, InteractionHand.MAIN_HAND);
    }

    /** A press of the key with this GLFW code. */
    public static void press(int keyCode) {
        KeyMapping.click(keyCode);
    }
}
