/*
 * Key names for progress settings, each starting with "progress_". They cover the value, level,
 * min and max bounds, mode and count, plus the rotate mode, offset and radius trio shared with
 * other key classes.
 */
package prefs.keys;

public class ProgressPrefKeys {

    public static final String FRAGMENT_NAME = "ProgressPrefFragment";
    public static final String KEY_PROGRESS_PROGRESS = "progress_progress";
    public static final String KEY_PROGRESS_LEVEL = "progress_level";
    public static final String KEY_PROGRESS_MIN = "progress_min";
    public static final String KEY_PROGRESS_MAX = "progress_max";
    public static final String KEY_PROGRESS_MODE = "progress_mode";
    public static final String KEY_PROGRESS_COUNT = "progress_count";
    public static final String KEY_PROGRESS_ROTATE_MODE = "progress_rotate_mode";
    public static final String KEY_PROGRESS_ROTATE_OFFSET = "progress_rotate_offset";
    public static final String KEY_PROGRESS_ROTATE_RADIUS = "progress_rotate_radius";

}
