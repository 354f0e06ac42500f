// Stand-in for Wakes' SplashPlaneRenderer: the main passes it drew.
package com.goby56.wakes.render;

public class SplashPlaneRenderer {
    public int drawnPasses;

    public void endMain() {
        drawnPasses++;
    }
}
