/*
 * Key names for position settings: an anchor, X and Y offsets, and one padding key per side, each
 * starting with "position_".
 */
package prefs.keys;

public class PositionPrefKeys {

    public static final String FRAGMENT_NAME = "PositionPrefFragment";
    public static final String KEY_POSITION_ANCHOR = "position_anchor";
    public static final String KEY_POSITION_OFFSET_X = "position_offset_x";
    public static final String KEY_POSITION_OFFSET_Y = "position_offset_y";
    /**
     * The four padding keys differ only in their side suffix: left, right, top and bottom.
     */
    public static final String KEY_POSITION_PADDING_LEFT = "position_padding_left";
    public static final String KEY_POSITION_PADDING_RIGHT = "position_padding_right";
    public static final String KEY_POSITION_PADDING_TOP = "position_padding_top";
    public static final String KEY_POSITION_PADDING_BOTTOM = "position_padding_bottom";

}
