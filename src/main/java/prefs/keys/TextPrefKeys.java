/*
 * Key names for plain text settings, each starting with "text_". The expression, family, size,
 * width, filter and rotate keys are the same strings as in CurvedTextPrefKeys, while size type,
 * height, lines and align appear only here.
 */
package prefs.keys;

public class TextPrefKeys {

    public static final String FRAGMENT_NAME = "TextPrefFragment";
    public static final String KEY_TEXT_EXPRESSION = "text_expression";
    public static final String KEY_TEXT_FAMILY = "text_family";
    public static final String KEY_TEXT_SIZE_TYPE = "text_size_type";
    public static final String KEY_TEXT_SIZE = "text_size";
    public static final String KEY_TEXT_WIDTH = "text_width";
    public static final String KEY_TEXT_HEIGHT = "text_height";
    public static final String KEY_TEXT_LINES = "text_lines";
    public static final String KEY_TEXT_ALIGN = "text_align";
    public static final String KEY_TEXT_FILTER = "text_filter";
    public static final String KEY_TEXT_ROTATE_MODE = "text_rotate_mode";
    public static final String KEY_TEXT_ROTATE_OFFSET = "text_rotate_offset";
    public static final String KEY_TEXT_ROTATE_RADIUS = "text_rotate_radius";

}
