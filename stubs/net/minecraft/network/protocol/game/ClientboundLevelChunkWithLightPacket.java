// Stand-in for Minecraft's chunk packet.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.ChunkPos;

/**
 * Holds only the position; Minecraft's packet also carries block and light data.
 */
public record ClientboundLevelChunkWithLightPacket(ChunkPos pos) implements Packet<ClientGamePacketListener> {}
