// Stand-in for NeoForge's ChunkWatchEvent: a chunk sent to a player.
package net.neoforged.neoforge.event.level;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.bus.api.Event;

public abstract class ChunkWatchEvent extends Event {
    public static class Sent extends ChunkWatchEvent {
        private final LevelChunk chunk;

        /**
         * Drops player and level, which NeoForge keeps.
         */
        public Sent(ServerPlayer player, LevelChunk chunk, ServerLevel level) {
            this.chunk = chunk;
        }

        public LevelChunk getChunk() {
            return chunk;
        }
    }
}
