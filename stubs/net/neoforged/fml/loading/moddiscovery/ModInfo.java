// Stand-in for FML's mod info: a mod the host loads, from its own file or from
// inside another mod's file.
package net.neoforged.fml.loading.moddiscovery;

import java.util.Optional;

import net.neoforged.neoforgespi.language.IModFileInfo;
import net.neoforged.neoforgespi.language.IModInfo;
import net.neoforged.neoforgespi.locating.IModFile;
import net.neoforged.neoforgespi.locating.ModFileDiscoveryAttributes;

import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;
import org.jetbrains.annotations.Nullable;

public record ModInfo(String modId, String displayName, String version, Optional<String> logoFile, @Nullable IModFile parentFile)
    implements IModInfo, IModFileInfo, IModFile {
    @Override
    public String getModId() {
        return modId;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public ArtifactVersion getVersion() {
        return new DefaultArtifactVersion(version);
    }

    @Override
    public Optional<String> getLogoFile() {
        return logoFile;
    }

    /**
     * In FML the owning file is a separate mod file info object; this record plays that part, and
     * the mod file, itself.
     */
    @Override
    public IModFileInfo getOwningFile() {
        return this;
    }

    @Override
    public IModFile getFile() {
        return this;
    }

    @Override
    public ModFileDiscoveryAttributes getDiscoveryAttributes() {
        return new ModFileDiscoveryAttributes(parentFile);
    }
}
