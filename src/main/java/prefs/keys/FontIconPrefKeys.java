/*
 * Key names for font icon settings. Each is "icon_" plus the constant's suffix in lower case,
 * including the rotate mode, offset and radius trio shared with other key classes.
 */
package prefs.keys;

public class FontIconPrefKeys {

    public static final String FRAGMENT_NAME = "FontIconPrefFragment";
    public static final String KEY_ICON_SIZE = "icon_size";
    public static final String KEY_ICON_SET = "icon_set";
    public static final String KEY_ICON_ICON = "icon_icon";
    public static final String KEY_ICON_COLOR_MODE = "icon_color_mode";
    public static final String KEY_ICON_ROTATE_MODE = "icon_rotate_mode";
    public static final String KEY_ICON_ROTATE_OFFSET = "icon_rotate_offset";
    public static final String KEY_ICON_ROTATE_RADIUS = "icon_rotate_radius";

}
