/*
 * Android logging helpers that put a fixed prefix on each tag and cut the result to a maximum
 * length. A message is logged only when Log.isLoggable allows that level for the prefixed tag, and
 * some variants first build the message with String.format.
 */
package log;

import android.util.Log;

/**
 * Logging mechanism specifically for runtime debug
 */
public final class RuntimeLog {

    private static final String TAG_PREFIX = "TRuntime.";
    /**
     * Prefixed tags longer than this are cut. The prefix is 9 characters, so only 14 characters of
     * the caller's tag survive: "AnimationManager" becomes "TRuntime.AnimationManag".
     */
    private static final int MAX_TAG_LENGTH = 23;

    private RuntimeLog() {
    }

    /**
     * Appends tag to classTag and truncates the result; a null tag is appended as the text "null".
     */
    private static String concatTag(String classTag, String tag) {
        classTag += tag;
        if (classTag.length() > MAX_TAG_LENGTH) {
            classTag = classTag.substring(0, MAX_TAG_LENGTH);
        }
        return classTag;
    }

    public static void debug(String tag, String message) {
        tag = prefixTag(tag);
        // Checking first skips the log call when the level is disabled, and in the format variants
        // it also skips the String.format work.
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, message);
        }
    }

    public static void debugFormat(String tag, String message, Object param) {
        tag = prefixTag(tag);
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, String.format(message, param));
        }
    }

    public static void debugFormatPair(String tag, String message, Object param1, Object param2) {
        tag = prefixTag(tag);
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, String.format(message, param1, param2));
        }
    }

    public static void debugFormatVarargs(String tag, String message, Object... params) {
        tag = prefixTag(tag);
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, String.format(message, params));
        }
    }

    public static void error(String tag, String message, Throwable t) {
        tag = prefixTag(tag);
        if (Log.isLoggable(tag, Log.ERROR)) {
            Log.e(tag, message, t);
        }
    }

    private static String prefixTag(String tag) {
        return concatTag(TAG_PREFIX, tag);
    }

    public static void info(String tag, String message, Object params) {
        tag = prefixTag(tag);
        if (Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, String.format(message, params));
        }
    }

    public static void warn(String tag, String message, Object params) {
        tag = prefixTag(tag);
        if (Log.isLoggable(tag, Log.WARN)) {
            Log.w(tag, String.format(message, params));
        }
    }

}
