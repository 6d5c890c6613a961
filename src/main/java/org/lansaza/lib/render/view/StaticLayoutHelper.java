/*
 * Builds StaticLayout instances through a reflected 13-argument constructor that also takes a text
 * direction, an ellipsize width and a maximum line count. init looks the constructor up once and
 * caches it along with a shared argument array. create fills that array and invokes the
 * constructor; both methods are synchronized so that concurrent callers do not overwrite each
 * other's arguments. isAvailable reports whether the lookup succeeded.
 */
package org.lansaza.lib.render.view;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

import java.lang.reflect.Constructor;

import org.lansaza.lib.AppLog;

public class StaticLayoutHelper {

    private static final String TAG = AppLog.tagFor(StaticLayoutHelper.class);
    private static boolean initialized = false;
    private static Constructor<StaticLayout> constructor;
    private static Object[] constructorArgs;
    private static Object defaultTextDirection;

    public static synchronized StaticLayout create(CharSequence text, int start, int end,
                                                   TextPaint paint, int width, Layout.Alignment align,
                                                   float spacingmult, float spacingadd,
                                                   boolean includepad, TextUtils.TruncateAt ellipsize,
                                                   int ellipsizedWidth, int maxLines) {
        // If the lookup failed, constructor and constructorArgs stay null and the call ends in the
        // IllegalStateException below, so callers check isAvailable first.
        init();
        try {
            constructorArgs[0] = text;
            constructorArgs[1] = start;
            constructorArgs[2] = end;
            constructorArgs[3] = paint;
            constructorArgs[4] = width;
            constructorArgs[5] = align;
            constructorArgs[6] = defaultTextDirection;
            constructorArgs[7] = spacingmult;
            constructorArgs[8] = spacingadd;
            constructorArgs[9] = includepad;
            constructorArgs[10] = ellipsize;
            constructorArgs[11] = ellipsizedWidth;
            constructorArgs[12] = maxLines;
            return constructor.newInstance(constructorArgs);
        } catch (Exception e) {
            throw new IllegalStateException("Error creating StaticLayout with max lines: " + e);
        }
    }

    public static synchronized void init() {
        if (initialized) {
            return;
        }
        try {
            // Every layout uses first-strong detection, with left-to-right as the fallback.
            defaultTextDirection = TextDirectionHeuristics.FIRSTSTRONG_LTR;
            constructor = StaticLayout.class.getDeclaredConstructor(CharSequence.class,
                    int.class, int.class, TextPaint.class, int.class,
                    Layout.Alignment.class, TextDirectionHeuristic.class,
                    float.class, float.class, boolean.class,
                    TextUtils.TruncateAt.class, int.class, int.class);
            // setAccessible allows a non-public constructor to be invoked.
            constructor.setAccessible(true);
            constructorArgs = new Object[13];
        } catch (NoSuchMethodException nsme) {
            AppLog.errorWithThrowable(TAG, "StaticLayout constructor with max lines not found.", nsme);
        } finally {
            // Set even when the lookup fails, so a missing constructor is not searched for again.
            initialized = true;
        }
    }

    public static boolean isAvailable() {
        init();
        return constructor != null;
    }
}
