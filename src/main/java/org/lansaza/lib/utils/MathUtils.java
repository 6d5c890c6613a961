package org.lansaza.lib.utils;

import java.util.Collections;
import java.util.List;

import org.lansaza.lib.AppLog;

/** Collection of some useful math methods */
public class MathUtils {
    private static final String TAG = AppLog.tagFor(MathUtils.class);

    public static int mod(int a, int b) {
        // Java's % keeps the sign of a, so mod(-7, 3) gives -1 + 3 = 2. A b of 0 throws
        // ArithmeticException.
        int ret = a % b;
        if (ret < 0) {
            return ret + b;
        } else {
            return ret;
        }
    }

    public static float clampFloat(float v, float min, float max) {
        if (max <= v) {
            return v;
        } else {
            return Math.min(max, min);
        }
    }

    public static int clampInt(int v, int min, int max) {
        if (max <= v) {
            return v;
        } else {
            return Math.min(max, min);
        }
    }

    public static double distance(float x, float y, float cx, float cy) {
        return Math.abs(Math.sqrt(Math.pow(x - cx, 2) + Math.pow(y - cy, 2)));
    }

    public static boolean isNumber(Object object) {
        // True for any Number subclass, including BigDecimal, and false for null.
        return object != null && Number.class.isAssignableFrom(object.getClass());
    }

    public static boolean isNumeric(String value) {
        return matchesNumeric(value, false);
    }

    /**
     * Accepts an optional leading sign followed by digits and at most one '.'. There is no
     * exponent or grouping, so "1e5" and "1,000" fail. "-12.5" passes and "1.2.3" fails.
     */
    private static boolean matchesNumeric(String value, boolean requireDecimal) {
        if (value == null) {
            return false;
        }

        value = value.trim();
        if (value.isEmpty()) {
            return false;
        }

        boolean hasDecimal = false;
        boolean hasDigit = false;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // A leading sign is allowed only if followed by something
            if (i == 0 && (c == '-' || c == '+')) {
                // A lone "+" or "-" is rejected, and a sign anywhere after the first position
                // fails the digit check below.
                if (value.length() == 1) {
                    return false;
                }
            } else {
                if (!hasDigit && Character.isDigit(c)) {
                    hasDigit = true;
                } else if (hasDigit && !hasDecimal && c == '.') {
                    hasDecimal = true;
                } else if (hasDecimal && c == '.') {
                    return false;
                }

                if (!Character.isDigit(c) && c != '.') {
                    return false;
                }
            }
        }

        // With requireDecimal set, "12" fails and "12.0" passes.
        return hasDigit && (!requireDecimal || hasDecimal);
    }

    /**
     * Return the max number of an array
     *
     * @param n the array
     * @return the max value
     */
    public static double maxDouble(double[] n) {
        // The loop starts at -MAX_VALUE because Double.MIN_VALUE is the smallest positive value.
        // An empty array returns -MAX_VALUE, and any NaN makes the result NaN.
        double max = -Double.MAX_VALUE;
        for (double x : n) {
            max = Math.max(x, max);
        }
        return max;
    }

    /**
     * Return the max number of an array
     *
     * @param n the array
     * @return the max value
     */
    public static float maxFloat(float... n) {
        float max = -Float.MAX_VALUE;
        for (float x : n) {
            max = Math.max(x, max);
        }
        return max;
    }

    /**
     * Farthest of the four corners of the rectangle from (0,0) to (dx,dy).
     */
    public static double maxDistance(float x, float y, float dx, float dy) {
        return Math.max(
                Math.max(distance(x, y, 0, 0), distance(x, y, dx, 0)),
                Math.max(distance(x, y, 0, dy), distance(x, y, dx, dy)));
    }

    /**
     * Return the min number of an array
     *
     * @param n the array
     * @return the min value
     */
    public static double minDouble(double[] n) {
        // An empty array returns Double.MAX_VALUE.
        double max = Double.MAX_VALUE;
        for (double x : n) {
            max = Math.min(x, max);
        }
        return max;
    }

    /**
     * Return the min number of an array
     *
     * @param n the array
     * @return the min value
     */
    public static float minFloat(float... n) {
        // Calling with no arguments returns Float.MAX_VALUE.
        float max = Float.MAX_VALUE;
        for (float x : n) {
            max = Math.min(x, max);
        }
        return max;
    }

    public static String padZeros(long number, int minLength) {
        StringBuilder result = new StringBuilder();
        String stringNumber = number + "";
        // padZeros(42, 5) gives "00042". A number already at least minLength long is returned
        // unchanged.
        int lengthDiff = minLength - stringNumber.length();
        while (lengthDiff-- > 0) {
            result.append('0');
        }
        result.append(stringNumber);
        return result.toString();
    }

    /**
     * Return a float from a string, if string is not a valid float return the fallback.
     *
     * @param string   the string
     * @param fallback the fallback
     * @return float parsed from string
     */
    public static float parseFloatOr(String string, float fallback) {
        // The isNumeric check turns away malformed text before parsing. The catch handles anything
        // NumberParser still rejects.
        if (string == null || string.isEmpty() || !isNumeric(string)) {
            return fallback;
        }

        try {
            return (float) NumberParser.parseDouble(string);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Floating values truncate toward zero: 3.9 gives 3. Any other non-String type throws
     * ClassCastException.
     */
    public static int toInt(Object value) {
        if (value instanceof Integer) {
            return (Integer) value;
        }
        if (value instanceof Double) {
            return ((Double) value).intValue();
        }
        if (value instanceof Float) {
            return ((Float) value).intValue();
        }
        return Double.valueOf(NumberParser.parseDouble((String)value)).intValue();
    }

    /**
     * Return a int from a string, if string is not a valid int return the fallback.
     *
     * @param string   the string
     * @param fallback the fallback
     * @return int parsed from string
     */
    public static int parseIntOr(String string, int fallback) {
        if (string == null || string.isEmpty() || !isNumeric(string)) {
            return fallback;
        }

        try {
            // Parsed as a double and then narrowed, so "3.9" gives 3 and "-3.9" gives -3. Values
            // beyond the int range become Integer.MAX_VALUE or MIN_VALUE.
            return (int) NumberParser.parseDouble(string);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Calculate the mode of an integer list. The list is sorted in place.
     *
     * @param data    the data
     * @return The Mode
     */
    public static int mode(List<Integer> data) {
        // Null or empty input returns 0. The caller's list is reordered.
        int mode = 0;
        if (data != null && !data.isEmpty()) {
            Collections.sort(data);
            int streak = 1, modeStreak = 1, previous = data.get(0);
            mode = data.get(0);
            for (int i = 1; i < data.size(); i++) {
                if (data.get(i) == previous) {
                    streak++;
                } else {
                    // Only a strictly longer streak replaces the mode, so a tie keeps the smaller
                    // value: [3,1,3,1] sorts to [1,1,3,3] and gives 1.
                    if (streak > modeStreak) {
                        modeStreak = streak;
                        mode = data.get(i - 1);
                    }
                    streak = 1;
                    previous = data.get(i);
                }
            }
            if (streak > modeStreak) {
                mode = data.get(data.size() - 1);
            }
        }
        return mode;
    }

    /**
     * Round a double at the specific decimals position
     *
     * @param value    the double to round
     * @param decimals decimals position
     * @return the rounded value
     */
    public static double roundTo(double value, int decimals) {
        long d = Math.round(value * Math.pow(10, decimals));
        return d / Math.pow(10, decimals);
    }

    public static float sum(float[] n, int from, int to) {
        float sum = 0;
        // from is inclusive and to exclusive. If from is not below to, the result is 0.
        for (int i = from; i < to; i++) {
            sum += n[i];
        }
        return sum;
    }

    public static Double toDouble(Number num) {
        if (num instanceof Double) {
            return (Double) num;
        } else if (num instanceof Float) {
            return ((Float) num).doubleValue();
        } else if (num instanceof Integer) {
            return ((Integer) num).intValue() * 1d;
        } else if (num instanceof Long) {
            return ((Long) num).longValue() * 1d;
        } else {
            // Any other Number type, such as Short or BigDecimal, is logged and counted as 0.
            AppLog.error(TAG, "Invalid data type " + num.getClass());
            return 0d;
        }
    }

    public static Long unsignedToLong(int i) {
        // The mask keeps the low 32 bits without sign extension, so -1 becomes 4294967295.
        return i & 0xffffffffL;
    }
}
