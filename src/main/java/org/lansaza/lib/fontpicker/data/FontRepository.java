package org.lansaza.lib.fontpicker.data;

import org.jetbrains.annotations.NotNull;

/**
 * This interface provides access to Font Data
 */
public interface FontRepository {
    /**
     * @return The [FontSource] to load fonts from
     */
    @NotNull
    FontSource getSource();

    /**
     * @return The [FontFilters] to filter fonts by
     */
    @NotNull
    FontFilters getFilters();
}
