// Stand-in for Minecraft's InputConstants: the kind of input a key mapping listens to.
package com.mojang.blaze3d.platform;

public class InputConstants {
    /**
     * Only KEYSYM here; the game also has SCANCODE and MOUSE.
     */
    public enum Type { KEYSYM }
}
