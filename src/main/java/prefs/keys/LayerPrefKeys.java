/*
 * Key names for layer settings. The class carries two fragment names, and every KEY_ value starts
 * with "config_" rather than "layer_".
 */
package prefs.keys;

public class LayerPrefKeys {

    public static final String FRAGMENT_NAME = "LayerPrefFragment";
    /**
     * A second fragment name, separate from FRAGMENT_NAME, kept alongside the layer keys.
     */
    public static final String SHORTCUT_FRAGMENT_NAME = "ShortcutListPrefFragment";
    public static final String KEY_CONFIG_VISIBLE = "config_visible";
    public static final String KEY_CONFIG_STACKING = "config_stacking";
    public static final String KEY_CONFIG_MARGIN = "config_margin";
    public static final String KEY_CONFIG_ROTATE_MODE = "config_rotate_mode";
    public static final String KEY_CONFIG_ROTATE_OFFSET = "config_rotate_offset";
    public static final String KEY_CONFIG_ROTATE_RADIUS = "config_rotate_radius";
    public static final String KEY_CONFIG_SCALE_VALUE = "config_scale_value";
    public static final String KEY_CONFIG_LOCATION = "config_location";
    public static final String KEY_CONFIG_TZ = "config_tz";
    /**
     * The bare fx key is followed by its fcolor, bcolor, radius, angle and dist keys, which all
     * share the "config_fx_" prefix.
     */
    public static final String KEY_CONFIG_FX = "config_fx";
    public static final String KEY_CONFIG_FX_FCOLOR = "config_fx_fcolor";
    public static final String KEY_CONFIG_FX_BCOLOR = "config_fx_bcolor";
    public static final String KEY_CONFIG_FX_RADIUS = "config_fx_radius";
    public static final String KEY_CONFIG_FX_ANGLE = "config_fx_angle";
    public static final String KEY_CONFIG_FX_DIST = "config_fx_dist";
    public static final String KEY_CONFIG_ALPHA = "config_alpha";
    /**
     * The filter, amount and color trio matches the background, bitmap and fx key classes apart
     * from the prefix.
     */
    public static final String KEY_CONFIG_FILTER = "config_filter";
    public static final String KEY_CONFIG_FILTER_AMOUNT = "config_filter_amount";
    public static final String KEY_CONFIG_FILTER_COLOR = "config_filter_color";
    public static final String KEY_CONFIG_TILING = "config_tiling";

}
