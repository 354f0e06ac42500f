// Stand-in for NeoForge's IModFile (NeoForge is not served here).
package net.neoforged.neoforgespi.locating;

public interface IModFile {
    ModFileDiscoveryAttributes getDiscoveryAttributes();
}
