// Stand-in for the mod's custom portal generation, which this code does not hold: its data pack registry.
package velretix.imm_ptl.core.portal.custom_portal_gen;

import com.mojang.serialization.Codec;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import velretix.q_misc_util.platform.Platform;

public class CustomPortalGenManager {
    public static void registerDataPackRegistries() {
        Platform.get().registerDynamicRegistry(
            ResourceKey.createRegistryKey(Identifier.fromNamespaceAndPath("immersive_portals", "custom_portal_generation")),
            new Codec<Object>() {}
        );
    }
}
