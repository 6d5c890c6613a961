/*
 * Key names for series settings, each starting with "series_". They cover the series itself,
 * formula, current, count and filter, plus the rotate mode, offset and radius trio.
 */
package prefs.keys;

public class SeriesPrefKeys {

    public static final String FRAGMENT_NAME = "SeriesPrefFragment";
    public static final String KEY_SERIES_SERIES = "series_series";
    public static final String KEY_SERIES_FORMULA = "series_formula";
    public static final String KEY_SERIES_CURRENT = "series_current";
    public static final String KEY_SERIES_COUNT = "series_count";
    public static final String KEY_SERIES_FILTER = "series_filter";
    public static final String KEY_SERIES_ROTATE_MODE = "series_rotate_mode";
    public static final String KEY_SERIES_ROTATE_OFFSET = "series_rotate_offset";
    public static final String KEY_SERIES_ROTATE_RADIUS = "series_rotate_radius";

}
