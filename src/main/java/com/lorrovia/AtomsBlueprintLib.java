package com.lorrovia;

import com.lorrovia.common.config.BlueprintConfig;
import com.lorrovia.common.network.PlaceBlueprintPacket;
import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;

/**
 * AtomsBlueprintLib - Base library mod for blueprint system
 *
 * This mod provides:
 * - BlueprintItem: Generic item for placing any structure
 * - Packet handling: Server-side packet for blueprint placement
 * - Preview rendering: Client-side preview of the structure
 * - Configuration: Shared common settings
 *
 * Other mods can depend on this library to create their own blueprint items.
 */
@Mod(AtomsBlueprintLib.MODID)
public class AtomsBlueprintLib {

    // Define mod id in a common place for everything to reference
    public static final String MODID = "atomsblueprintlib";

    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Both buses arrive through constructor injection; listeners must be attached here, before the
     * mod loading events they handle are fired.
     */
    public AtomsBlueprintLib(IEventBus modEventBus, ModContainer modContainer) {

        modEventBus.addListener(this::commonSetup);

        // Register network packets
        modEventBus.addListener(this::registerPackets);

        //Config
        modContainer.registerConfig(ModConfig.Type.COMMON, BlueprintConfig.CONFIG_SPEC);

        // Registers this instance on the game event bus so onServerStarting is found through its
        // SubscribeEvent annotation; the mod-bus listeners above are added separately.
        NeoForge.EVENT_BUS.register(this);
    }

    /**
     * Register network packets
     */
    private void registerPackets(RegisterPayloadHandlersEvent event) {
        // The string passed here is the network protocol version for these payloads; client and
        // server must register the same value or the connection is refused, so change it whenever
        // the packet format changes.
        final PayloadRegistrar registrar = event.registrar("1");

        // Registered as play-to-server only, so clients may send PlaceBlueprintPacket but the
        // server never sends it back.
        registrar.playToServer(
            PlaceBlueprintPacket.TYPE,
            PlaceBlueprintPacket.STREAM_CODEC,
            (payload, context) -> payload.handle(context)
        );
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        LOGGER.info("HELLO FROM COMMON SETUP");
    }

    // You can use SubscribeEvent and let the Event Bus discover methods to call
    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        LOGGER.info("HELLO from server starting");
    }
}
