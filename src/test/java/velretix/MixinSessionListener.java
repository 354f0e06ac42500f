package velretix;

import net.neoforged.fml.loading.mixin.FMLMixinService;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/**
 * Starts the mixin loader before JUnit loads any test class.
 */
public class MixinSessionListener implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        FMLMixinService.start();
    }
}
