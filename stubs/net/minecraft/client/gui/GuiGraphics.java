// Stand-in for Minecraft's GuiGraphics: records what is drawn, so a frame can be read back.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    public record Drawn(String text, int x, int y, int color) {}

    public final List<Drawn> texts = new ArrayList<>();
    public final List<Drawn> icons = new ArrayList<>();
    public final List<int[]> fills = new ArrayList<>();

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        fills.add(new int[] {minX, minY, maxX, maxY, color});
    }

    public void drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public void drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        texts.add(new Drawn(text, x, y, color));
    }

    /**
     * Minecraft draws the item here; this stub only records its name and position, with colour 0.
     */
    public void renderItem(ItemStack stack, int x, int y) {
        icons.add(new Drawn(stack.getItem().getName(stack).getString(), x, y, 0));
    }
}
