/*
 * Key names for shape settings, each starting with "shape_". They cover type, width, height,
 * corners, angle, and a path with its own scale key, plus the rotate mode, offset and radius trio.
 */
package prefs.keys;

public class ShapePrefKeys {

    public static final String FRAGMENT_NAME = "ShapePrefFragment";
    public static final String KEY_SHAPE_TYPE = "shape_type";
    public static final String KEY_SHAPE_WIDTH = "shape_width";
    public static final String KEY_SHAPE_HEIGHT = "shape_height";
    public static final String KEY_SHAPE_CORNERS = "shape_corners";
    public static final String KEY_SHAPE_ANGLE = "shape_angle";
    public static final String KEY_SHAPE_PATH = "shape_path";
    public static final String KEY_SHAPE_PATH_SCALE = "shape_path_scale";
    public static final String KEY_SHAPE_ROTATE_MODE = "shape_rotate_mode";
    public static final String KEY_SHAPE_ROTATE_OFFSET = "shape_rotate_offset";
    public static final String KEY_SHAPE_ROTATE_RADIUS = "shape_rotate_radius";

}
