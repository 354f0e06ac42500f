/*
 * An empty MidnightConfig subclass that declares no config entries of its own.
 */
package velretix.dimlib.config;

import eu.midnightdust.lib.config.MidnightConfig;

public class DimLibConfig extends MidnightConfig {}
