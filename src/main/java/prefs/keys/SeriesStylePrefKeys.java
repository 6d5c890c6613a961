/*
 * Key names for series style settings, all starting with "style_". Five of them, including
 * "style_style", are the same strings as in ProgressStylePrefKeys, while mode, spacing, tsize,
 * tfamily and gmode appear only here.
 */
package prefs.keys;

public class SeriesStylePrefKeys {

    public static final String FRAGMENT_NAME = "SeriesStylePrefFragment";
    public static final String KEY_STYLE_STYLE = "style_style";
    public static final String KEY_STYLE_MODE = "style_mode";
    public static final String KEY_STYLE_SIZE = "style_size";
    public static final String KEY_STYLE_SPACING = "style_spacing";
    public static final String KEY_STYLE_TSIZE = "style_tsize";
    public static final String KEY_STYLE_TFAMILY = "style_tfamily";
    public static final String KEY_STYLE_ALIGN = "style_align";
    public static final String KEY_STYLE_GMODE = "style_gmode";
    public static final String KEY_STYLE_GROW = "style_grow";
    public static final String KEY_STYLE_ROTATE = "style_rotate";

}
