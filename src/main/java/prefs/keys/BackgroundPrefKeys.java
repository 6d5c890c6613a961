/*
 * Key names for background settings. Each value is "background_" plus the constant's suffix in
 * lower case, while FRAGMENT_NAME is a class-style name.
 */
package prefs.keys;

public class BackgroundPrefKeys {

    public static final String FRAGMENT_NAME = "BackgroundPrefFragment";
    public static final String KEY_BACKGROUND_TYPE = "background_type";
    public static final String KEY_BACKGROUND_COLOR = "background_color";
    public static final String KEY_BACKGROUND_BITMAP = "background_bitmap";
    public static final String KEY_BACKGROUND_SCROLL = "background_scroll";
    /**
     * The filter, amount and color trio recurs with other prefixes in the bitmap, fx and layer key
     * classes.
     */
    public static final String KEY_BACKGROUND_FILTER = "background_filter";
    public static final String KEY_BACKGROUND_FILTER_AMOUNT = "background_filter_amount";
    public static final String KEY_BACKGROUND_FILTER_COLOR = "background_filter_color";
    public static final String KEY_BACKGROUND_DIM = "background_dim";
    public static final String KEY_BACKGROUND_BLUR = "background_blur";

}
