// Stand-in for Minecraft's EntityType: whether its velocity is tracked.
package net.minecraft.world.entity;

public class EntityType<T extends Entity> {
    private final boolean trackDeltas;

    private EntityType(boolean trackDeltas) {
        this.trackDeltas = trackDeltas;
    }

    public boolean trackDeltas() {
        return trackDeltas;
    }

    public static class Builder<T extends Entity> {
        private boolean shouldReceiveVelocityUpdates = true;

        public static <T extends Entity> Builder<T> createNothing() {
            return new Builder<>();
        }

        public Builder<T> setShouldReceiveVelocityUpdates(boolean value) {
            shouldReceiveVelocityUpdates = value;
            return this;
        }

        /**
         * Takes no key here, unlike Minecraft's build, which needs the type's registry key.
         */
        public EntityType<T> build() {
            return new EntityType<>(shouldReceiveVelocityUpdates);
        }
    }
}
