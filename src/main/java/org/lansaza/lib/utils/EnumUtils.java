/*
 * Looks up enum classes by fully qualified name through reflection and turns their constants into
 * names, display labels or string-resource lookups. The list builders keep declaration order and
 * drop any constant that isEnumHidden rejects. That check reads the constant's field annotations
 * and weighs them against the current environment type, the rooted flag and whether experimental
 * features are enabled. A label is looked up under a resource key built from the class and
 * constant names, and falls back to the raw constant name.
 */
package org.lansaza.lib.utils;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;

import annotations.Hidden;
import org.lansaza.config.BuildEnv;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.AppUtils;
import org.lansaza.lib.KEnvType;
import org.lansaza.lib.annotation.Env;
import org.lansaza.lib.annotation.Experimental;
import org.lansaza.lib.annotation.OnRoot;
import org.lansaza.lib.serialization.LabelProvider;

public class EnumUtils {
    private static final String TAG = AppLog.tagFor(EnumUtils.class);

    private EnumUtils() {
    }

    private static String getEnumResourceKey(Enum value) {
        if (value != null && value.name() != null) {
            // Both parts are lowercased, so constant FAST_SYNC of an enum named Mode maps to
            // option_mode_fast_sync.
            return "option_" + value.getDeclaringClass().getSimpleName().toLowerCase() + "_" + value.name().toLowerCase();
        }
        AppLog.e(TAG, "Got invalid entry at: " + value);
        return "option_unknown";
    }

    /**
     * The match is on name() and is case-sensitive. Enum.valueOf throws IllegalArgumentException
     * when no constant matches.
     */
    public static Enum getEnumValue(String className, String name) {
        return Enum.valueOf((Class) loadEnumClass(className), name);
    }

    public static String[] getEnumLabels(Context context, String className) {
        // Passes rooted=false, so constants whose OnRoot value is true are left out.
        return getEnumLabelsFiltered(context, className, false);
    }

    public static String[] getEnumLabelsFiltered(Context context, String className, boolean rooted) {
        try {
            ArrayList arrayList = new ArrayList();
            Class<?> cls = Class.forName(className);
            for (Object obj : cls.getEnumConstants()) {
                if (!isEnumHidden(cls, obj, rooted)) {
                    // Each visible constant must implement LabelProvider. Only
                    // ClassNotFoundException is caught here, so a failed cast propagates to the
                    // caller.
                    arrayList.add(((LabelProvider) obj).label(context));
                }
            }
            return (String[]) arrayList.toArray(new String[arrayList.size()]);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            // An unknown class name yields an empty array rather than an exception.
            return new String[0];
        }
    }

    public static String[] getEnumNames(String className) {
        // Passes rooted=false, so constants whose OnRoot value is true are left out.
        return getEnumNamesFiltered(className, false);
    }

    public static String[] getEnumNamesFiltered(String className, boolean rooted) {
        try {
            ArrayList arrayList = new ArrayList();
            Class<?> cls = Class.forName(className);
            for (Object obj : cls.getEnumConstants()) {
                if (!isEnumHidden(cls, obj, rooted)) {
                    // Uses toString(), which equals name() unless the enum overrides it.
                    arrayList.add(obj.toString());
                }
            }
            return (String[]) arrayList.toArray(new String[arrayList.size()]);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return new String[0];
        }
    }

    public static Enum getEnumConstant(String className, int index) {
        // The index follows declaration order and also counts hidden constants. It is therefore
        // not a position in the filtered lists.
        return ((Enum[]) loadEnumClass(className).getEnumConstants())[index];
    }

    public static Class<? extends Enum<?>> loadEnumClass(String className) {
        try {
            return (Class<? extends Enum<?>>) Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            // Returns null for a class name that cannot be found.
            return null;
        }
    }

    public static String getEnumLabel(Context context, Enum value) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when no string resource has this key, which leads straight to
        // the name fallback.
        int identifier = resources.getIdentifier(getEnumResourceKey(value), "string", context.getPackageName());
        if (identifier != 0) {
            try {
                return resources.getString(identifier);
            } catch (Resources.NotFoundException e) {
                AppLog.w(TAG, "Resource not found", e);
            }
        }
        AppLog.w(TAG, "Untranslated String: " + getEnumResourceKey(value));
        // The fallback is the untranslated constant name, such as FAST_SYNC.
        return value.name();
    }

    /**
     * Checks run in this order. An Env annotation that does not list the current environment type
     * hides the constant. So does an OnRoot value that differs from rooted, and so does Hidden.
     * Experimental hides it unless experimental features are enabled. Anything else is visible.
     */
    private static boolean isEnumHidden(Class<?> cls, Object obj, boolean rooted) {
        try {
            // Each annotation is read from the public static field that backs the constant, found
            // through the constant's name.
            boolean hidden = cls.getField(((Enum) obj).name()).isAnnotationPresent(Hidden.class);
            boolean experimental = cls.getField(((Enum) obj).name()).isAnnotationPresent(Experimental.class);
            if (cls.getField(((Enum) obj).name()).isAnnotationPresent(Env.class)) {
                Env env = cls.getField(((Enum) obj).name()).getAnnotation(Env.class);
                if (env != null) {
                    // Entries restricted to other environments are hidden
                    boolean matched = false;
                    for (KEnvType kEnvType : env.value()) {
                        if (kEnvType == AppUtils.getEnvType()) {
                            matched = true;
                            break;
                        }
                    }
                    if (!matched) {
                        return true;
                    }
                }
            }
            if (cls.getField(((Enum) obj).name()).isAnnotationPresent(OnRoot.class) && cls.getField(((Enum) obj).name()).getAnnotation(OnRoot.class).value() != rooted) {
                return true;
            }
            if (hidden) {
                return true;
            }
            return experimental && !BuildEnv.isExperimentalEnabled();
        } catch (Exception e) {
            // A reflection failure is logged, and the constant is then treated as visible.
            AppLog.e(TAG, "Cannot check annotations: " + e.getMessage());
            return false;
        }
    }
}
