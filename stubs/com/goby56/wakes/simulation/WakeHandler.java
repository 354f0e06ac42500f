// Stand-in for Wakes' wake simulation: one handler for a level, with its wake nodes and splash planes.
package com.goby56.wakes.simulation;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.Level;

public class WakeHandler {
    private static WakeHandler instance;
    public Level world;
    private final List<Object> nodes = new ArrayList<>();
    private final ArrayList<Object> splashPlanes = new ArrayList<>();

    private WakeHandler(Level world) {
        this.world = world;
    }

    public static void init(Level level) {
        instance = new WakeHandler(level);
    }

    public static WakeHandler getInstance() {
        return instance;
    }

    public int ticks;

    public void tick() {
        ticks++;
    }

    public void insert(Object node) {
        nodes.add(node);
    }

    public void addSplashPlane(Object plane) {
        splashPlanes.add(plane);
    }

    /**
     * The wake nodes and splash planes alive.
     */
    public int size() {
        return nodes.size() + splashPlanes.size();
    }

    protected void reset() {
        nodes.clear();
    }
}
