/*
 * Key names for progress color settings, each starting with "color_". The fgcolor, bgcolor, tcolor
 * and mcolor keys sit beside a plain "color_color" key and a mode key.
 */
package prefs.keys;

public class ProgressColorPrefKeys {

    public static final String FRAGMENT_NAME = "ProgressColorPrefFragment";
    public static final String KEY_COLOR_COLOR = "color_color";
    public static final String KEY_COLOR_FGCOLOR = "color_fgcolor";
    public static final String KEY_COLOR_BGCOLOR = "color_bgcolor";
    public static final String KEY_COLOR_TCOLOR = "color_tcolor";
    public static final String KEY_COLOR_MCOLOR = "color_mcolor";
    public static final String KEY_COLOR_MODE = "color_mode";

}
