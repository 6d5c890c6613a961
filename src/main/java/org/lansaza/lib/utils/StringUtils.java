package org.lansaza.lib.utils;

import android.text.TextUtils;

import java.util.EnumSet;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.lansaza.lib.options.TextReplaceOptions;

/**
 * String helpers of the app: null-safe basics, find/replace with the editor's options and the
 * normalisation of names and ids.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static String capitalize(String text) {
        return org.apache.commons.lang3.StringUtils.capitalize(text);
    }

    public static String substring(String text, int start) {
        return org.apache.commons.lang3.StringUtils.substring(text, start);
    }

    public static String substring(String text, int start, int end) {
        return org.apache.commons.lang3.StringUtils.substring(text, start, end);
    }

    /**
     * Replaces every match of find in text; find is a regular expression with REGEXP and the match
     * ignores case unless MATCH_CASE is set.
     */
    public static String replaceText(String text, String find, String replace, EnumSet<TextReplaceOptions> options) {
        if (isEmpty(text) || isEmpty(find)) return text;
        boolean regexp = options != null && options.contains(TextReplaceOptions.REGEXP);
        boolean matchCase = options != null && options.contains(TextReplaceOptions.MATCH_CASE);
        int flags = matchCase ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
        Pattern pattern = Pattern.compile(regexp ? find : Pattern.quote(find), flags);
        String replacement = replace == null ? "" : (regexp ? replace : Matcher.quoteReplacement(replace));
        return pattern.matcher(text).replaceAll(replacement);
    }

    public static String searchAndReplace(String content, String search, String replace, EnumSet<TextReplaceOptions> options) {
        return replaceText(content, search, replace, options);
    }

    /**
     * "SOME_VALUE" becomes "Some value".
     */
    public static String toDisplayName(String name) {
        if (name == null) return "";
        return capitalize(name.replace('_', ' ').toLowerCase(Locale.ROOT));
    }

    /**
     * Drops control characters (line breaks too, unless keepNewLines) and trims the result.
     */
    public static String sanitize(String text, boolean keepNewLines) {
        if (text == null) return "";
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            if (!Character.isISOControl(c) || (keepNewLines && c == '\n')) sb.append(c);
        }
        return sb.toString().trim();
    }

    /**
     * Joins at most maxLines lines (all when maxLines is 0 or less).
     */
    public static String join(String[] lines, String separator, int maxLines) {
        if (lines == null) return "";
        int count = maxLines > 0 ? Math.min(maxLines, lines.length) : lines.length;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) sb.append(separator);
            sb.append(lines[i]);
        }
        return sb.toString();
    }

    /**
     * Trimmed text, or null when blank.
     */
    public static String normalize(String text) {
        if (text == null) return null;
        String trimmed = text.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }

    /**
     * A name usable as a resource name: letters, digits and '_' only, lower case when asked.
     */
    public static String normalizeName(String name, boolean lowerCase) {
        if (name == null) return "";
        String result = name.trim().replaceAll("[^A-Za-z0-9_]", "_");
        return lowerCase ? result.toLowerCase(Locale.ROOT) : result;
    }

    /**
     * An id made of a path: separators and other symbols become '_'.
     */
    public static String pathToId(String path) {
        if (path == null) return "";
        return path.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
