package velretix.q_misc_util.platform;

import java.util.Optional;

import org.jetbrains.annotations.Nullable;

/**
 * A loaded mod as the platform reports it. The version components are null unless the version
 * is plain.
 */
public record ModInfo(
    String modId,
    String displayName,
    String version,
    @Nullable int[] versionComponents,
    Optional<String> logoFile,
    boolean isNested
) {}
