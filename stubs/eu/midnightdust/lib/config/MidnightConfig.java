// Stand-in for MidnightLib's MidnightConfig: each mod's config class, and its screen.
package eu.midnightdust.lib.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public abstract class MidnightConfig {
    private static final Map<String, Class<? extends MidnightConfig>> CONFIGS = new ConcurrentHashMap<>();

    /**
     * Only records the class. MidnightLib's init also loads the mod's config file into the class's
     * annotated fields.
     */
    public static void init(String modid, Class<? extends MidnightConfig> config) {
        CONFIGS.put(modid, config);
    }

    public static Screen getScreen(Screen parent, String modid) {
        if (!CONFIGS.containsKey(modid)) {
            throw new IllegalStateException("No config was initialized for " + modid);
        }
        // Returns a bare Screen that has only the title key and ignores the parent, unlike
        // MidnightLib, whose screen lists the config entries.
        return new Screen(Component.translatable(modid + ".midnightconfig.title"));
    }
}
