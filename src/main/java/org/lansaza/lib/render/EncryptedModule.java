package org.lansaza.lib.render;

import org.lansaza.api.preset.PresetInfo;

/**
 * Package-private, so only types in org.lansaza.lib.render can use it.
 */
interface EncryptedModule {

    String READONLY_KEY = "internal_readonly";

    /**
     * @return true if this module is marked as read-only or false otherwise
     */
    boolean isReadOnly();

    String getPresetLabel(PresetInfo sourceInfo);

}
