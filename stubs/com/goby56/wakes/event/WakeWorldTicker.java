// Stand-in for Wakes' world ticker: the ticks it handled.
package com.goby56.wakes.event;

public class WakeWorldTicker {
    public int endTicks;

    public void onEndTick() {
        endTicks++;
    }
}
