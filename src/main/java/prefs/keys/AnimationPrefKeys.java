/*
 * Holds the key names for animation preferences and two helpers that reshape the
 * "internal_animations" entry of a Gson JsonObject. migrateInternalAnimations edits the nested
 * animation objects in place. extractAnimationsArray collects them into a JsonArray and deletes
 * the entry from its source, so later lookups of that key on the same object find nothing.
 */
package prefs.keys;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import org.lansaza.lib.utils.JsonUtils;

public class AnimationPrefKeys {

    public static final String FRAGMENT_NAME = "AnimationRListPrefFragment";
    public static final String KEY_TYPE = "type";
    public static final String KEY_ACTION = "action";
    public static final String KEY_RULE = "rule";
    public static final String KEY_CENTER = "center";
    public static final String KEY_ANCHOR = "anchor";
    public static final String KEY_SPEED = "speed";
    public static final String KEY_AMOUNT = "amount";
    public static final String KEY_ANGLE = "angle";
    public static final String KEY_AXIS = "axis";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_LIMIT = "limit";
    public static final String KEY_DISTANCE = "distance";
    public static final String KEY_DELAY = "delay";
    public static final String KEY_FILTER = "filter";
    public static final String KEY_TRIGGER = "trigger";
    public static final String KEY_EASE = "ease";
    public static final String KEY_MODE = "mode";
    public static final String KEY_FORMULA = "formula";
    public static final String KEY_ANIMATOR = "animator";
    public static final String KEY_VBARS = "vbars";
    public static final String KEY_VBAR_INDEX = "vbaridx";
    public static final String KEY_INTERNAL_TOGGLES = "internal_toggles";
    public static final String KEY_INTERNAL_FORMULAS = "internal_formulas";

    /**
     * Returns newData, which may be null, so callers must check it. Each object entry that has
     * "mode" gets an "ease" entry built from it. remove("mode") runs on every object entry, with or without
     * "mode".
     */
    public static JsonObject migrateInternalAnimations(JsonObject srcData) {
        JsonObject newData = JsonUtils.getJsonObject(srcData, "internal_animations");
        if (newData != null) {
            for (Map.Entry<String, JsonElement> entry : newData.entrySet()) {
                JsonObject animation = JsonUtils.getJsonObject(newData, entry.getKey());
                if (animation != null) {
                    if (animation.has("mode")) {
                        // The rename keeps the value unchanged and places "ease" last, so
                        // {"mode":"X","speed":2} becomes {"speed":2,"ease":"X"}.
                        animation.add("ease", animation.get("mode"));
                    }
                    // Editing the nested objects inside the entrySet loop is allowed because
                    // newData itself gains or loses no entries.
                    animation.remove("mode");
                }
            }
        }
        return newData;
    }

    /**
     * An object's values come back in their stored order with the keys dropped, and an array comes
     * back as the same instance. Anything else (missing, JSON null or primitive) gives an empty
     * array; for example, {"internal_animations":{"a":A,"b":B}} yields [A,B]. A null srcData
     * throws NullPointerException.
     */
    public static JsonArray extractAnimationsArray(JsonObject srcData) {
        JsonArray out = new JsonArray();
        JsonElement srcAnimations = srcData.get("internal_animations");
        if (srcAnimations != null && srcAnimations.isJsonObject()) {
            JsonObject srcObjectData = srcAnimations.getAsJsonObject();
            if (srcObjectData != null) {
                for (Map.Entry<String, JsonElement> entry : srcObjectData.entrySet()) {
                    out.add(entry.getValue());
                }
            }
        } else if (srcAnimations != null && srcAnimations.isJsonArray()) {
            out = srcAnimations.getAsJsonArray();
        }
        // Removal runs in every branch, even when the key is absent, so a second call on the same
        // srcData returns an empty array.
        srcData.remove("internal_animations");
        return out;
    }

}
