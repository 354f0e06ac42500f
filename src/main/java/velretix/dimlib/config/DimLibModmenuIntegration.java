/*
 * Gives Mod Menu a factory that opens a config screen built by MidnightConfig.
 */
package velretix.dimlib.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import eu.midnightdust.lib.config.MidnightConfig;

public class DimLibModmenuIntegration implements ModMenuApi {
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // The lambda gets the parent screen, and "dimlib" selects which MidnightConfig config is
        // shown.
        return screen -> MidnightConfig.getScreen(screen, "dimlib");
    }
}
