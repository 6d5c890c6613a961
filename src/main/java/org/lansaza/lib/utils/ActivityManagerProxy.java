/*
 * Starts activities by calling the platform's hidden activity manager through reflection, and
 * falls back to Context.startActivity when that path is missing or fails. The constructor gets the
 * manager object from ActivityManagerNative.getDefault. On SDK 27 and below it picks
 * startActivity, and above that it picks startActivityWithFeature. startActivity then builds the
 * matching argument array and invokes the method. Class and method lookups return null instead of
 * throwing, and isAvailable reports whether both the manager and the method were found.
 */
package org.lansaza.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.lansaza.lib.AppLog;

public class ActivityManagerProxy {
    /** Result codes of the hidden IActivityManager.startActivity, named as in the platform. */
    public static final int START_CLASS_NOT_FOUND = -2;
    public static final int START_FORWARD_AND_REQUEST_CONFLICT = -3;
    public static final int START_PERMISSION_DENIED = -4;
    public static final int START_SUCCESS = 0;
    public static final int START_RETURN_INTENT_TO_CALLER = 1;
    public static final int START_TASK_TO_FRONT = 2;
    public static final int START_DELIVERED_TO_TOP = 3;
    public static final int START_SWITCHES_CANCELED = 4;
    public static final int START_INTENT_NOT_RESOLVED = -1;
    public static final int START_NOT_ACTIVITY = -5;
    public static final int START_CANCELED = -6;
    private static final String TAG = AppLog.tagFor(ActivityManagerProxy.class);
    /**
     * Resolved once when the class loads; either may be null where the platform lacks the class,
     * and the lookups below accept that.
     */
    private static final Class<?> ACTIVITY_MANAGER_NATIVE_CLASS = loadClass("android.app.ActivityManagerNative");
    private static final Class<?> IACTIVITY_MANAGER_CLASS = loadClass("android.app.IActivityManager");


    /**
     * Both fields stay null when reflection fails; startActivity checks them and uses the
     * fallback.
     */
    private Object activityManager;
    private Method startActivityMethod;

    public ActivityManagerProxy() {
        Class<?> clazz = ACTIVITY_MANAGER_NATIVE_CLASS;

        Method getDefaultMethod = getMethodOrNull(clazz, "getDefault");

        if (getDefaultMethod != null) {
            try {
                // getDefault is static, so the receiver argument is ignored; an exception from it
                // leaves activityManager null.
                activityManager = getDefaultMethod.invoke(clazz);
            } catch (IllegalAccessException | InvocationTargetException e) {
                AppLog.warningWithThrowable(TAG, "Unable to get sActivityManagerNative", e);
            }
        }

        // O_MR1 is API 27: up to it the 10-argument startActivity is used, and above it the
        // 11-argument startActivityWithFeature. The argument layout built in startActivity must
        // follow the same version test.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            startActivityMethod = getMethodOrNull(
                    IACTIVITY_MANAGER_CLASS,
                    "startActivity",
                    loadClass("android.app.IApplicationThread"),
                    String.class, Intent.class, String.class, IBinder.class,
                    String.class, int.class, int.class, loadClass("android.app.ProfilerInfo"),
                    Bundle.class);
        } else {
            startActivityMethod = getMethodOrNull(
                    IACTIVITY_MANAGER_CLASS,
                    "startActivityWithFeature",
                    loadClass("android.app.IApplicationThread"),
                    String.class, String.class, Intent.class, String.class, IBinder.class,
                    String.class, int.class, int.class, loadClass("android.app.ProfilerInfo"),
                    Bundle.class);
        }

    }

    private static Class<?> loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
        }
        return null;
    }

    /**
     * Returns null for a null class or for a public method that is absent, logging the latter, so
     * callers only need a null check.
     */
    private static Method getMethodOrNull(final Class<?> clazz, final String methodName, final Class<?>... parameterTypes) {
        if (clazz == null) {
            return null;
        }
        try {
            return clazz.getMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException e) {
            AppLog.warning(TAG,"Method NOT FOUND " + methodName + "@" + clazz.getSimpleName() + ": " + e.getMessage());
        }
        return null;
    }

    public boolean isAvailable() {
        return activityManager != null && startActivityMethod != null;
    }

    public int startActivity(Intent intent, Context context) {

        if (activityManager != null && startActivityMethod != null && intent != null) {
            try {
                // Order must match the reflected signature: no caller thread, this app's package,
                // the intent and its MIME type, no result target, request code 0, and no start
                // flags, profiler info or options.
                Object[] arguments = new Object[]{
                        null, // whoThread
                        context.getPackageName(), // calling package
                        intent, // intent
                        intent.getType(), // resolvedType
                        null, // resultTo - IBinder resultTo
                        null, // resultWho
                        0, // requestCode
                        0, // startFlags
                        null, // profilerInfo (ProfilerInfo)
                        null // options (Bundle)
                };
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                    // startActivityWithFeature takes the calling feature id after the calling package.
                    final Object[] withFeature = new Object[arguments.length + 1];
                    // With 10 arguments, slots 0 and 1 copy as they are, slot 2 stays null as the
                    // feature id, and old slots 2 to 9 move to 3 to 10.
                    System.arraycopy(arguments, 0, withFeature, 0, 2);
                    System.arraycopy(arguments, 2, withFeature, 3, arguments.length - 2);
                    arguments = withFeature;
                }
                // The hidden method returns one of the START_ codes above, for example
                // START_PERMISSION_DENIED (-4), which is passed straight back; a null result would
                // throw on unboxing and reach the catch.
                return (Integer) startActivityMethod.invoke(activityManager, arguments);
            } catch (Exception e) {
                // Any reflective or invocation failure is printed, then execution drops through to
                // the Context fallback below.
                e.printStackTrace();
            }
        }
        // Fallback
        context.startActivity(intent);
        // Reached after any reflective failure or missing piece; START_SUCCESS is reported
        // whatever the fallback start does.
        return START_SUCCESS;
    }
}
