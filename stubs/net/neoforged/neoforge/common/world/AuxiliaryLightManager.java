// Stand-in for NeoForge's AuxiliaryLightManager: a chunk's extra light values, sent with its packet.
package net.neoforged.neoforge.common.world;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.world.level.ChunkPos;

public interface AuxiliaryLightManager {
    Packet<?> sendLightDataTo(ClientboundLevelChunkWithLightPacket packet);

    record LightDataPacket(ChunkPos pos, Map<BlockPos, Integer> light) implements Packet<ClientGamePacketListener> {}
}
