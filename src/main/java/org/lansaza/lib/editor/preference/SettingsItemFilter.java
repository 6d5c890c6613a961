package org.lansaza.lib.editor.preference;

import androidx.annotation.NonNull;

import org.lansaza.lib.editor.settings.items.PrefItem;

/**
 * The interface Settings filter.
 */
public interface SettingsItemFilter {
    /**
     * Tests an item.
     *
     * @param item item to test
     * @return the result of the test
     */
    boolean matches(@NonNull PrefItem item);
}
