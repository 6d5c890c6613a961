/*
 * Callback contract for a preference's value being changed, flagged by user action, or cleared.
 */
package org.lansaza.lib.editor.preference;

public interface PreferenceChangeListener {
    void onPreferenceChanged(BasePreference preference, boolean fromUserAction);

    void onPreferenceCleared(BasePreference preference);
}
