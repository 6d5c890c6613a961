/*
 * Reads typed values out of Gson JsonObjects. When the object or key is missing, or the element
 * has the wrong shape, it returns a caller default or null. It writes values while leaving out
 * defaults and empty strings. putEnum and getEnum share one convention: an enum's first constant
 * is the default, so putEnum never stores it and getEnum returns it for an absent key. Tree
 * helpers strip a key at every depth, merge top-level overrides onto a copy and join arrays into
 * text, and readJsonFile parses a whole file into an object.
 */
package org.lansaza.lib.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.AppUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class JsonUtils {
    private static final String TAG = AppLog.tagFor(JsonUtils.class);

    public static void putEnum(String key, Enum<?> value, JsonObject jsonObject) {
        // The first constant is the default and is not stored
        if (value != null && value != ((Enum[]) value.getDeclaringClass().getEnumConstants())[0]) {
            // Stored as toString(). getEnum reads it back with Enum.valueOf, so this text must
            // equal name() for the value to round-trip.
            jsonObject.addProperty(key, value.toString());
        }
    }

    public static void putNonEmptyString(String key, String value, JsonObject jsonObject) {
        // null and "" are skipped; a whitespace-only string such as " " is still stored.
        if (!StringUtils.isEmpty(value)) {
            jsonObject.addProperty(key, value);
        }
    }

    /**
     * Returns null when the object or the key is missing.
     */
    public static String getString(@Nullable JsonObject jsonObject, @NonNull String key) {
        return getStringOrDefault(jsonObject, key, null);
    }

    public static JsonObject getJsonObject(@Nullable JsonObject jsonObject, @NonNull String key) {
        if (jsonObject != null) {
            JsonElement element = jsonObject.get(key);
            if (element != null) {
                try {
                    // Gson throws IllegalStateException for an element that is not an object,
                    // which becomes a logged warning and null.
                    return element.getAsJsonObject();
                } catch (ClassCastException | IllegalStateException e) {
                    AppLog.w(TAG, "Unable to get JsonObject from JsonObject", e);
                }
            }
        }
        return null;
    }

    public static JsonArray getJsonArray(@Nullable JsonObject jsonObject, @NonNull String key) {
        if (jsonObject != null) {
            JsonElement element = jsonObject.get(key);
            if (element != null) {
                try {
                    return element.getAsJsonArray();
                } catch (ClassCastException | IllegalStateException e) {
                    AppLog.w(TAG, "Unable to get JsonObject from JsonObject", e);
                }
            }
        }
        return null;
    }

    public static String getStringOrDefault(@Nullable JsonObject jsonObject, @NonNull String key, String defaultValue) {
        if (jsonObject != null) {
            JsonElement element = jsonObject.get(key);
            if (element != null) {
                try {
                    // Primitives come back as text, so 3 gives "3" and true gives "true". Objects,
                    // arrays and JSON null are serialized with the app's Gson instance instead of
                    // failing.
                    return element.isJsonPrimitive() ? element.getAsString() : AppUtils.getGson().toJson(element);
                } catch (ClassCastException | IllegalStateException e) {
                    AppLog.w(TAG, "Unable to get String from JsonObject", e);
                }
            }
        }
        return defaultValue;
    }

    /**
     * A missing object or key returns defaultValue. A ClassCastException or IllegalStateException
     * from the conversion is logged and also returns it.
     */
    public static int getInt(@Nullable JsonObject jsonObject, @NonNull String key, int defaultValue) {
        if (jsonObject != null) {
            JsonElement element = jsonObject.get(key);
            if (element != null) {
                try {
                    return element.getAsInt();
                } catch (ClassCastException | IllegalStateException e) {
                    AppLog.w(TAG, "Unable to get Int from JsonObject", e);
                }
            }
        }
        return defaultValue;
    }

    public static double getDouble(@Nullable JsonObject jsonObject, @NonNull String key, double defaultValue) {
        if (jsonObject != null) {
            JsonElement element = jsonObject.get(key);
            if (element != null) {
                try {
                    return element.getAsDouble();
                } catch (ClassCastException | IllegalStateException e) {
                    AppLog.w(TAG, "Unable to get Int from JsonObject", e);
                }
            }
        }
        return defaultValue;
    }

    /**
     * Null removes the key, so putting null clears an earlier value instead of writing JSON null.
     */
    public static void putValue(@NonNull JsonObject jsonObject, @NonNull String key, @Nullable Object value) {
        if (value != null) {
            if (value instanceof JsonElement) {
                jsonObject.add(key, (JsonElement) value);
                return;
            }
            // Number, Boolean and String become JSON primitives of that type. Any other object is
            // stored as its toString() text, so a Character 'x' becomes "x".
            if (value instanceof Number) {
                jsonObject.addProperty(key, (Number) value);
                return;
            }
            if (value instanceof Boolean) {
                jsonObject.addProperty(key, (Boolean) value);
                return;
            } else if (value instanceof String) {
                jsonObject.addProperty(key, (String) value);
                return;
            } else {
                jsonObject.addProperty(key, value.toString());
                return;
            }
        }
        jsonObject.remove(key);
    }

    /**
     * Removes the given key from this element and from all nested objects
     */
    public static void propagateKey(@NonNull String key, @NonNull JsonElement jsonElement) {
        if (jsonElement.isJsonObject()) {
            JsonObject object = jsonElement.getAsJsonObject();
            // The key is removed before the entries are walked, so the removed value is never
            // visited and this entry set does not change during iteration.
            object.remove(key);
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                // Recursion goes only into objects and arrays, since primitives cannot hold the
                // key.
                if (entry.getValue() != null && (entry.getValue().isJsonObject() || entry.getValue().isJsonArray())) {
                    propagateKey(key, entry.getValue());
                }
            }
            return;
        }
        // An array has no keys of its own; only the objects nested in it get cleaned.
        if (jsonElement.isJsonArray()) {
            for (JsonElement child : jsonElement.getAsJsonArray()) {
                if (child != null && (child.isJsonObject() || child.isJsonArray())) {
                    propagateKey(key, child);
                }
            }
        }
    }

    /**
     * Works on the top level only: each override key replaces the base value whole. Base
     * {a:1,b:{x:1}} with overrides {b:{y:2}} gives {a:1,b:{y:2}}. base is deep-copied and left
     * unchanged, while override values are added without copying.
     */
    public static JsonObject mergeJsonObjects(JsonObject base, JsonObject overrides) {
        JsonObject copy = base.deepCopy();
        for (Map.Entry<String, JsonElement> entry : overrides.entrySet()) {
            copy.add(entry.getKey(), entry.getValue());
        }
        return copy;
    }

    /**
     * A null array gives "". Each element is read with getAsString, and the separator goes only
     * between elements, so ["a",1] with ", " gives "a, 1".
     */
    public static String joinJsonArray(@Nullable JsonArray jsonArray, String separator) {
        StringBuilder sb = new StringBuilder();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                sb.append(jsonArray.get(i).getAsString());
                if (i < jsonArray.size() - 1) {
                    sb.append(separator);
                }
            }
        }
        return sb.toString();
    }

    public static <T extends Enum<T>> T getEnum(@NonNull Class<T> cls, @Nullable JsonObject jsonObject, @NonNull String key) {
        if (jsonObject != null) {
            try {
                JsonElement element = jsonObject.get(key);
                if (element != null) {
                    // The name must match exactly. An unknown name or a non-string element throws,
                    // which is logged and falls through to the default.
                    return Enum.valueOf(cls, element.getAsString());
                }
            } catch (Exception e) {
                AppLog.w(TAG, "Unable to get Enum from JsonObject", e);
            }
        }
        // The default is the first declared constant, the same one putEnum leaves out.
        return cls.getEnumConstants()[0];
    }

    public static JsonObject readJsonFile(File file) throws IOException, JsonSyntaxException {
        // Decodes with the platform default charset, not a fixed UTF-8.
        return AppUtils.getGson().fromJson(FileUtils.readFileToString(file, Charset.defaultCharset()), JsonObject.class);
    }
}
