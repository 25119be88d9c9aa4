// Stand-in for Minecraft's server player: a player in a server level who is shown chat messages.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** What the player has been shown, oldest first. */
    public final List<Component> messages = new ArrayList<>();

    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    /**
     * actionBar is ignored here; Minecraft shows such messages above the hotbar.
     */
    public void displayClientMessage(Component message, boolean actionBar) {
        messages.add(message);
        System.out.println("[CHAT] " + message.getString());
    }
}
