// Stand-in for Minecraft's RenderType: names the batch that vertices are drawn in.
package net.minecraft.client.renderer;

public record RenderType(String name) {
    private static final RenderType DEBUG_FILLED_BOX = new RenderType("debug_filled_box");
    private static final RenderType LINES = new RenderType("lines");

    public static RenderType debugFilledBox() {
        return DEBUG_FILLED_BOX;
    }

    public static RenderType lines() {
        return LINES;
    }
}
