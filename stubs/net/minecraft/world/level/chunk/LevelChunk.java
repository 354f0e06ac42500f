// Stand-in for Minecraft's LevelChunk: a chunk of a level, with NeoForge's auxiliary light.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBundlePacket;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.world.AuxiliaryLightManager;

public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;
    public final Map<BlockPos, Integer> auxLight = new HashMap<>();

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public Level getLevel() {
        return level;
    }

    public ChunkPos getPos() {
        return pos;
    }

    public AuxiliaryLightManager getAuxLightManager(ChunkPos pos) {
        // The chunk's packet alone, or bundled with the light data where there is any.
        return packet -> auxLight.isEmpty() ? packet : new ClientboundBundlePacket(List.of(
            packet, new AuxiliaryLightManager.LightDataPacket(pos, Map.copyOf(auxLight))));
    }
}
