/*
 * Lets a SeriesPrefFragment serve as a SettingsItemFilter: test hands the held fragment and the
 * item to SeriesPrefFragment.isSeriesItemVisible and returns that result.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingsItemFilter;
import org.lansaza.lib.editor.settings.items.PrefItem;

public final class SeriesVisibilityFilter implements SettingsItemFilter {
    public final SeriesPrefFragment fragment;
    
    public SeriesVisibilityFilter(SeriesPrefFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final boolean test(PrefItem prefItem) {
        return SeriesPrefFragment.isSeriesItemVisible(fragment, prefItem);
    }
}
