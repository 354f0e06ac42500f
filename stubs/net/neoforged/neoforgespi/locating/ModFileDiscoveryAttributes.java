// Stand-in for NeoForge's ModFileDiscoveryAttributes: the file a mod file was found in, if any.
package net.neoforged.neoforgespi.locating;

import org.jetbrains.annotations.Nullable;

public record ModFileDiscoveryAttributes(@Nullable IModFile parent) {}
