/*
 * Key names for effect settings, all starting with "fx_". They fall into three groups: shadow,
 * gradient, and bitmap filtering, plus one mask key.
 */
package prefs.keys;

public class FxPrefKeys {

    public static final String FRAGMENT_NAME = "FxPrefFragment";
    /**
     * The bare shadow and gradient keys head their groups; the keys after them add blur, distance,
     * direction, color, width, offsets or bitmap options.
     */
    public static final String KEY_FX_SHADOW = "fx_shadow";
    public static final String KEY_FX_SHADOW_BLUR = "fx_shadow_blur";
    public static final String KEY_FX_SHADOW_DISTANCE = "fx_shadow_distance";
    public static final String KEY_FX_SHADOW_DIRECTION = "fx_shadow_direction";
    public static final String KEY_FX_SHADOW_COLOR = "fx_shadow_color";
    public static final String KEY_FX_GRADIENT = "fx_gradient";
    public static final String KEY_FX_GRADIENT_COLOR = "fx_gradient_color";
    public static final String KEY_FX_GRADIENT_WIDTH = "fx_gradient_width";
    public static final String KEY_FX_GRADIENT_OFFSET = "fx_gradient_offset";
    /**
     * KEY_FX_GRADIENT_OFFSET and its _X and _Y forms are three separate strings.
     */
    public static final String KEY_FX_GRADIENT_OFFSET_X = "fx_gradient_offset_x";
    public static final String KEY_FX_GRADIENT_OFFSET_Y = "fx_gradient_offset_y";
    public static final String KEY_FX_GRADIENT_BITMAP = "fx_gradient_bitmap";
    public static final String KEY_FX_GRADIENT_BITMAP_MODE = "fx_gradient_bitmap_mode";
    public static final String KEY_FX_GRADIENT_BITMAP_WIDTH = "fx_gradient_bitmap_width";
    /**
     * The bitmap filter, amount, color, blur and dim keys match the bitmap_ keys in BitmapPrefKeys
     * except for the "fx_" prefix.
     */
    public static final String KEY_FX_BITMAP_FILTER = "fx_bitmap_filter";
    public static final String KEY_FX_BITMAP_FILTER_AMOUNT = "fx_bitmap_filter_amount";
    public static final String KEY_FX_BITMAP_FILTER_COLOR = "fx_bitmap_filter_color";
    public static final String KEY_FX_BITMAP_BLUR = "fx_bitmap_blur";
    public static final String KEY_FX_BITMAP_DIM = "fx_bitmap_dim";
    public static final String KEY_FX_MASK = "fx_mask";

}
