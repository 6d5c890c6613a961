/*
 * Key names for progress style settings. The style, size, align, grow and rotate keys, such as
 * "style_style", are the same strings as in SeriesStylePrefKeys.
 */
package prefs.keys;

public class ProgressStylePrefKeys {

    public static final String FRAGMENT_NAME = "ProgressStylePrefFragment";
    public static final String KEY_STYLE_STYLE = "style_style";
    public static final String KEY_STYLE_SIZE = "style_size";
    public static final String KEY_STYLE_SHAPE = "style_shape";
    public static final String KEY_STYLE_WIDTH = "style_width";
    public static final String KEY_STYLE_HEIGHT = "style_height";
    public static final String KEY_STYLE_GROW = "style_grow";
    public static final String KEY_STYLE_ALIGN = "style_align";
    public static final String KEY_STYLE_ROTATE = "style_rotate";

}
