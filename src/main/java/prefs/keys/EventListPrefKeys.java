/*
 * Key names for event list actions, plus buildTouchActions. That method turns the flat
 * "touch_single*" fields of a Gson object into an array of action objects keyed by the KEY_
 * constants here. A combined mode such as "APP_AND_SWITCH" splits into two actions: its base
 * action, then a global switch action.
 */
package prefs.keys;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.lansaza.lib.options.KustomAction;
import org.lansaza.lib.options.MusicAction;
import org.lansaza.lib.options.TouchAction;
import org.lansaza.lib.utils.JsonUtils;

public class EventListPrefKeys {

    public static final String FRAGMENT_NAME = "EventListPrefFragment";

    public static final String KEY_TYPE = "type";
    public static final String KEY_ACTION = "action";
    public static final String KEY_TARGET = "target";
    public static final String KEY_COMPLICATION_ID = "complication_id";
    public static final String KEY_KUSTOM_ACTION = "kustom_action";
    public static final String KEY_VOLUME_STREAM = "volume_stream";
    public static final String KEY_VOLUME_ACTION = "volume_action";
    public static final String KEY_VOLUME_SILENT = "volume_silent";
    public static final String KEY_VOLUME_LEVEL = "volume_level";
    public static final String KEY_SWITCH = "switch";
    public static final String KEY_SWITCH_TEXT = "switch_text";
    public static final String KEY_SWITCH_LIST = "switch_list";
    public static final String KEY_INTENT = "intent";
    public static final String KEY_MUSIC_ACTION = "music_action";
    public static final String KEY_URL = "url";
    public static final String KEY_FLOW_ID = "flow_id";
    public static final String KEY_NOTIFICATION = "notification";
    public static final String KEY_SCROLL_DIR = "scroll_dir";

    /**
     * Returns zero, one or two actions. An empty or null "touch_single" gives an empty array, and
     * so does "NONE". "SWITCH_GLOBAL" gives only the switch action, and "MUSIC_AND_SWITCH" gives a
     * MUSIC action followed by a SWITCH_GLOBAL action.
     */
    public static JsonArray buildTouchActions(JsonObject srcData) {
        JsonArray actions = new JsonArray();

        String touchMode = JsonUtils.getString(srcData, "touch_single");
        // TextUtils.isEmpty treats null as empty, which stops the String switch below from
        // throwing NullPointerException when the mode is missing.
        if (!TextUtils.isEmpty(touchMode)
                && !"NONE".equals(touchMode)
                && !"SWITCH_GLOBAL".equals(touchMode)) {

            JsonObject action = new JsonObject();
            TouchAction type;
            switch (touchMode) {
                case "LAUNCH_APP":
                case "APP_AND_SWITCH":
                    type = TouchAction.LAUNCH_APP;
                    break;
                case "MUSIC":
                case "MUSIC_AND_SWITCH":
                    type = TouchAction.MUSIC;
                    break;
                case "LAUNCH_SHORTCUT":
                case "SHORTCUT_AND_SWITCH":
                    type = TouchAction.LAUNCH_SHORTCUT;
                    break;
                case "KUSTOM_ACTION":
                case "KUSTOM_ACTION_AND_SWITCH":
                    type = TouchAction.KUSTOM_ACTION;
                    break;
                case "DISABLED":
                    type = TouchAction.DISABLED;
                    break;
                case "OPEN_LINK":
                    type = TouchAction.OPEN_LINK;
                    break;
                // An unlisted mode, such as an unknown string, still yields an action tagged NONE,
                // because only the literal "NONE" is filtered out above.
                default:
                    type = TouchAction.NONE;
            }
            JsonUtils.putEnum(KEY_ACTION, type, action);
            // The intent, url, music and kustom fields are copied whatever type was chosen, so a
            // LAUNCH_APP action also carries the music and kustom values.
            action.addProperty(KEY_INTENT, JsonUtils.getString(srcData, "touch_single_action"));
            action.addProperty(KEY_URL, JsonUtils.getString(srcData, "touch_single_url"));
            JsonUtils.putEnum(KEY_MUSIC_ACTION, JsonUtils.getEnum(MusicAction.class, srcData, "touch_single_music"), action);
            JsonUtils.putEnum(KEY_KUSTOM_ACTION, JsonUtils.getEnum(KustomAction.class, srcData, "touch_single_kustom"), action);
            actions.add(action);
        }

        // Matches "SWITCH_GLOBAL" and every "*_AND_SWITCH" mode, since each contains "SWITCH";
        // "NONE" and the plain modes skip this block.
        if (!TextUtils.isEmpty(touchMode) && touchMode.contains("SWITCH")) {
            String value = JsonUtils.getString(srcData, "touch_single_switch");
            JsonObject action = new JsonObject();
            JsonUtils.putEnum(KEY_ACTION, TouchAction.SWITCH_GLOBAL, action);
            action.addProperty(KEY_SWITCH, value);
            value = JsonUtils.getString(srcData, "touch_single_switch_text");
            // Switch text and url are added only when non-empty, while switch and switch list are
            // always written. A combined mode with a url therefore puts that url in both actions.
            if (!TextUtils.isEmpty(value)) {
                action.addProperty(KEY_SWITCH_TEXT, value);
            }
            value = JsonUtils.getString(srcData, "touch_single_url");
            if (!TextUtils.isEmpty(value)) {
                action.addProperty(KEY_URL, value);
            }
            action.addProperty(KEY_SWITCH_LIST, JsonUtils.getString(srcData, "touch_single_switch_list"));
            actions.add(action);
        }

        return actions;
    }
}
