// Stand-in for NeoForge's IModFileInfo (NeoForge is not served here).
package net.neoforged.neoforgespi.language;

import net.neoforged.neoforgespi.locating.IModFile;

public interface IModFileInfo {
    IModFile getFile();
}
