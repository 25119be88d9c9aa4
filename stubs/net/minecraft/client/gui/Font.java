// Stand-in for Minecraft's font: 9 units a line, 6 units a character.
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        // Every character is 6 wide here; the game measures each glyph.
        return text.length() * 6;
    }
}
