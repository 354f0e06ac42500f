// Stand-in for Minecraft's ClientLevel.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension, ResourceKey<DimensionType> dimensionType) {
        super(dimension, dimensionType);
    }
}
