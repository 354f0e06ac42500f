// Stand-in for NeoForge's IModInfo.
package net.neoforged.neoforgespi.language;

import java.util.Optional;

import org.apache.maven.artifact.versioning.ArtifactVersion;

public interface IModInfo {
    String getModId();

    String getDisplayName();

    ArtifactVersion getVersion();

    Optional<String> getLogoFile();

    IModFileInfo getOwningFile();
}
