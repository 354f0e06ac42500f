// Stand-in for Wakes' placement utilities: the entities given wakes, splashes and splash planes.
package com.goby56.wakes.utils;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class WakesUtils {
    public static final List<Entity> placed = new ArrayList<>();

    public static void placeWakeTrail(Entity entity) {
        placed.add(entity);
    }

    public static void placeFallSplash(Entity entity) {
        placed.add(entity);
    }

    public static void spawnSplashPlane(Level level, Entity owner) {
        placed.add(owner);
    }
}
