// Stand-in for Axiom's preview-chunk renderer: the sections it overrides, the ones
// invalidated since the last upload, and the passes it drew.
package com.moulberry.axiom.render;

import java.util.HashSet;
import java.util.Set;

public class ChunkRenderOverrider {
    public static final Set<Long> overridden = new HashSet<>();
    public static final Set<Long> dirty = new HashSet<>();
    public static int renderedPasses;

    public static boolean isOverridingSection(long section) {
        return overridden.contains(section);
    }

    public static void invalidateChunkSection(long section) {
        dirty.add(section);
    }

    public static void uploadDirty() {
        overridden.addAll(dirty);
        dirty.clear();
    }

    public static void render() {
        renderedPasses++;
    }

    public static void afterRenderLevel() {
        uploadDirty();
        render();
    }
}
