// Stand-in for Axiom's main class: the dimension it edits in.
package com.moulberry.axiom;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class Axiom {
    private static final Axiom INSTANCE = new Axiom();
    public ResourceKey<Level> dimension;

    public static Axiom getInstance() {
        return INSTANCE;
    }

    public void dimensionChanged(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }
}
