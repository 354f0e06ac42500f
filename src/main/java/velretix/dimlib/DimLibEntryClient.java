/*
 * Client entry point that, on client startup, runs the client-side setup of DimLibNetworking.
 */
package velretix.dimlib;

import net.fabricmc.api.ClientModInitializer;

public class DimLibEntryClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        DimLibNetworking.initClient();
    }
}
