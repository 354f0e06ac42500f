// Stand-in for NeoForge's IModFile.
package net.neoforged.neoforgespi.locating;

public interface IModFile {
    ModFileDiscoveryAttributes getDiscoveryAttributes();
}
