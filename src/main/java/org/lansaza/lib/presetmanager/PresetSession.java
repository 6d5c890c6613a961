/*
 * Read-only pairing of a KContext with a PresetInfo; both getters are declared never to return
 * null.
 */
package org.lansaza.lib.presetmanager;

import org.jetbrains.annotations.NotNull;
import org.lansaza.api.preset.PresetInfo;
import org.lansaza.lib.KContext;

public interface PresetSession {
    @NotNull
    KContext getContext();

    @NotNull
    PresetInfo getPresetInfo();
}
