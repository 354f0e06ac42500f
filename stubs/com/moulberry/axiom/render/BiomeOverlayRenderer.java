// Stand-in for Axiom's BiomeOverlayRenderer: the chunks whose overlay must be rebuilt.
package com.moulberry.axiom.render;

import java.util.HashSet;
import java.util.Set;

public class BiomeOverlayRenderer {
    public final Set<Long> dirtyChunks = new HashSet<>();

    public void markDirty(long chunk) {
        dirtyChunks.add(chunk);
    }

    public void forgetChunk(long chunk) {
        dirtyChunks.remove(chunk);
    }
}
