// Stand-in for Minecraft's CreativeModeTab.
package net.minecraft.world.item;

public class CreativeModeTab {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public CreativeModeTab build() {
            return new CreativeModeTab();
        }
    }
}
