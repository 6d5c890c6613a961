/*
 * Key names for curved text settings. Most values are the same strings as in TextPrefKeys;
 * "text_size" is one example.
 */
package prefs.keys;

public class CurvedTextPrefKeys {

    public static final String FRAGMENT_NAME = "CurvedTextPrefFragment";
    public static final String KEY_TEXT_EXPRESSION = "text_expression";
    /**
     * The invalidate, mode, spacing, angle, skew and ratio keys have no counterpart in
     * TextPrefKeys.
     */
    public static final String KEY_TEXT_EXPRESSION_INVALIDATE = "text_expression_invalidate";
    public static final String KEY_TEXT_FAMILY = "text_family";
    public static final String KEY_TEXT_SIZE = "text_size";
    public static final String KEY_TEXT_MODE = "text_mode";
    public static final String KEY_TEXT_WIDTH = "text_width";
    public static final String KEY_TEXT_SPACING = "text_spacing";
    public static final String KEY_TEXT_ANGLE = "text_angle";
    public static final String KEY_TEXT_FILTER = "text_filter";
    /**
     * The rotate mode, offset and radius trio recurs across the text, icon, progress, series,
     * shape and layer key classes.
     */
    public static final String KEY_TEXT_ROTATE_MODE = "text_rotate_mode";
    public static final String KEY_TEXT_ROTATE_OFFSET = "text_rotate_offset";
    public static final String KEY_TEXT_ROTATE_RADIUS = "text_rotate_radius";
    public static final String KEY_TEXT_SKEW = "text_skew";
    public static final String KEY_TEXT_RATIO = "text_ratio";

}
