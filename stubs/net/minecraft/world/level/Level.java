// Stand-in for Minecraft's Level: a dimension and its type.
package net.minecraft.world.level;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.dimension.DimensionType;

public class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));
    private final ResourceKey<Level> dimension;
    private final ResourceKey<DimensionType> dimensionType;

    public Level(ResourceKey<Level> dimension, ResourceKey<DimensionType> dimensionType) {
        this.dimension = dimension;
        this.dimensionType = dimensionType;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    /**
     * The holder gives only the type's key and holds no DimensionType value, unlike Minecraft's
     * bound holders.
     */
    public Holder<DimensionType> dimensionTypeRegistration() {
        return () -> java.util.Optional.of(dimensionType);
    }
}
