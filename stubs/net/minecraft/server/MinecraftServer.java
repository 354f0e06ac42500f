// Stand-in for Minecraft's server: its levels and players; constructing it starts it.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();

    public MinecraftServer(ServerLevel... levels) {
        for (ServerLevel level : levels) {
            this.levels.put(level.dimension(), level);
        }
        // Fires the about-to-start hook while constructing; NeoForge fires it later, when the
        // server starts running.
        ServerLifecycleHooks.handleServerAboutToStart(this);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Set<ResourceKey<Level>> levelKeys() {
        return levels.keySet();
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }
}
