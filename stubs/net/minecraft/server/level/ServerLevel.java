// Stand-in for Minecraft's server level: the level the game's rules run on.
package net.minecraft.server.level;

import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public ServerLevel() {
        super(false, null);
    }
}
