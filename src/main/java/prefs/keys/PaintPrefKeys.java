/*
 * Key names for paint settings, each "paint_" plus the constant's suffix in lower case: mode,
 * style, color, bgcolor and stroke.
 */
package prefs.keys;

public class PaintPrefKeys {

    public static final String FRAGMENT_NAME = "PaintPrefFragment";
    public static final String KEY_PAINT_MODE = "paint_mode";
    public static final String KEY_PAINT_STYLE = "paint_style";
    public static final String KEY_PAINT_COLOR = "paint_color";
    public static final String KEY_PAINT_BGCOLOR = "paint_bgcolor";
    public static final String KEY_PAINT_STROKE = "paint_stroke";

}
