// Stand-in for Wakes' WakeRenderer: the main passes it drew.
package com.goby56.wakes.render;

public class WakeRenderer {
    public int drawnPasses;

    public void endMain() {
        drawnPasses++;
    }
}
