/*
 * Key names for bitmap settings. Every KEY_ value is the constant name without "KEY_" in lower
 * case, so each one starts with "bitmap_".
 */
package prefs.keys;

public class BitmapPrefKeys {

    public static final String FRAGMENT_NAME = "BitmapPrefFragment";
    /**
     * KEY_BITMAP_BITMAP repeats the prefix because its suffix is also "bitmap".
     */
    public static final String KEY_BITMAP_MODE = "bitmap_mode";
    public static final String KEY_BITMAP_SVG = "bitmap_svg";
    public static final String KEY_BITMAP_BITMAP = "bitmap_bitmap";
    public static final String KEY_BITMAP_SCALE_MODE = "bitmap_scale_mode";
    public static final String KEY_BITMAP_WIDTH = "bitmap_width";
    public static final String KEY_BITMAP_HEIGHT = "bitmap_height";
    public static final String KEY_BITMAP_RMODE = "bitmap_rmode";
    public static final String KEY_BITMAP_ROTATE = "bitmap_rotate";
    public static final String KEY_BITMAP_RRADIUS = "bitmap_rradius";
    public static final String KEY_BITMAP_ALPHA = "bitmap_alpha";
    /**
     * Filter, amount, color, dim and blur mirror the background_ keys one for one and differ only
     * in prefix.
     */
    public static final String KEY_BITMAP_FILTER = "bitmap_filter";
    public static final String KEY_BITMAP_FILTER_AMOUNT = "bitmap_filter_amount";
    public static final String KEY_BITMAP_FILTER_COLOR = "bitmap_filter_color";
    public static final String KEY_BITMAP_DIM = "bitmap_dim";
    public static final String KEY_BITMAP_BLUR = "bitmap_blur";
    public static final String KEY_BITMAP_RMBG = "bitmap_rmbg";
    public static final String KEY_BITMAP_MOVIE_MODE = "bitmap_movie_mode";
    public static final String KEY_BITMAP_MOVIE_URI = "bitmap_movie_uri";

}
