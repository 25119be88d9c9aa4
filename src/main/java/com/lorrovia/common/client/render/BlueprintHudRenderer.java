package com.lorrovia.common.client.render;

import com.lorrovia.common.item.BlueprintItem;
import com.lorrovia.common.utils.ModUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

/**
 * Renders a small HUD list showing the required materials for the currently held
 * blueprint item. Uses GuiGraphics directly and caches the required item counts per
 * structure ID.
 */
@EventBusSubscriber(Dist.CLIENT)
public class BlueprintHudRenderer {

    // Cache: structureId -> (Item -> count)
    private static final Map<String, Map<Item, Integer>> CACHE = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        ItemStack mainHand = mc.player.getMainHandItem();
        if (!(mainHand.getItem() instanceof BlueprintItem blueprintItem)) return;

        if (!blueprintItem.requiresMaterials()) return;

        ResourceLocation structureId = blueprintItem.getStructureId();

        // Computed once per structure id and never invalidated, so a changed structure file is not
        // picked up until the client restarts.
        Map<Item, Integer> required = CACHE.computeIfAbsent(structureId.toString(), k -> {
            Map<Block, Integer> blockStates = ModUtils.getRequiredBlocks(structureId);
            Map<Item, Integer> itemCount = new HashMap<>();
            for (Map.Entry<Block, Integer> blockEntry : blockStates.entrySet()) {
                Block block = blockEntry.getKey();
                // Blocks for which ModUtils.isIgnoredBlock returns true are not listed as
                // materials.
                if (ModUtils.isIgnoredBlock(block)) continue;

                // Count by item, so blocks sharing an item are summed
                Item item = block.asItem();
                // Several blocks can map to one item, for example 3 of one and 2 of another become
                // a single entry of 5.
                itemCount.merge(item, blockEntry.getValue(), Integer::sum);
            }
            return itemCount;
        });

        // An empty map is cached too, so a structure that needs nothing draws no panel on every
        // frame.
        if (required == null || required.isEmpty()) return;

        GuiGraphics guiGraphics = event.getGuiGraphics();

        int screenWidth = mc.getWindow().getGuiScaledWidth();
        int screenHeight = mc.getWindow().getGuiScaledHeight();

        int x = screenWidth - 10;
        int y = screenHeight - 10;

        // 1. Calculate Needed Height
        // Height = (Number of Items * (Text Height + Padding)) + Top Margin
        int lineHeight = mc.font.lineHeight + 4; // Text height + padding
        // With a font line height of 9, each row is 13 units high; 4 items give 4 * 13 + 10 = 62
        // units.
        int totalHeight = required.size() * lineHeight + 10; // +10 for top margin/header

        // 2. Calculate Start Y Position based on height (align to bottom right)
        int startY = y - totalHeight;

        // Draw Background
        int bgWidth = 160;
        // The colour is ARGB with alpha 0xAA, giving a semi-transparent black panel that ends 10
        // units from the bottom right corner.
        guiGraphics.fill(x - bgWidth, startY - 2, x, y, 0xAA000000);

        // Draw Header
        guiGraphics.drawString(mc.font,
            Component.translatable("container.mekblueprint.required_materials"),
            x - bgWidth + 5, startY, 0xFFFFFF, false);

        // Rows start under the header; the last row can reach into the 10-unit margin because the
        // header step is smaller than that margin.
        startY += mc.font.lineHeight + 2; // Move down after header

        int iconSize = 16;
        int iconTextPadding = 2; // Padding between icon and text
        int textCountPadding = 5; // Right margin of the quantity

        // DRAW ITEMS
        int line = 0;
        // HashMap order is unspecified, so row order can differ between structures and runs.
        for (Map.Entry<Item, Integer> entry : required.entrySet()) {
            Item item = entry.getKey();
            int count = entry.getValue();

            int yPos = startY + (line * lineHeight);

            // A. Render Item Icon
            guiGraphics.renderItem(new ItemStack(item), x - bgWidth + 5, yPos);

            // B. Render Name (Right of icon)
            String name = item.getName(item.getDefaultInstance()).getString();

            // Position text to the right of the icon
            guiGraphics.drawString(mc.font, name,
                x - bgWidth + 5 + iconSize + iconTextPadding,
                yPos + (iconSize - mc.font.lineHeight) / 2, // Vertically center text relative to icon
                0xFFFFFF, false);

            // C. Render Count (Far Right aligned)
            String countStr = "x" + count;
            // Measured so the count is right-aligned against the panel edge whatever its digit
            // count.
            int countWidth = mc.font.width(countStr);

            guiGraphics.drawString(mc.font, countStr,
                x - textCountPadding - countWidth,
                yPos + (iconSize - mc.font.lineHeight) / 2, // Vertically center text relative to icon
                0xAAAAAA, false);

            line++;
        }
    }
}
