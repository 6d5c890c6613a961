/*
 * Contract reporting an archive path and preset settings; either may be null.
 */
package org.lansaza.storage;

import org.jetbrains.annotations.Nullable;
import org.lansaza.config.PresetSpace;

public interface ArchiveSource {
    @Nullable
    String getPath();

    @Nullable
    PresetSpace getSettings();
}
