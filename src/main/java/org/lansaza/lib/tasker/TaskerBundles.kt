/*
 * Defines the extra keys and the build and check rules for the plugin's preset and variable
 * bundles, as an object whose members are @JvmStatic for Java callers. Version codes come from
 * AppUtils and errors go to AppLog. FireReceiver calls isValidVariableBundle before
 * isValidPresetBundle, and that order works because the variable check refuses any bundle that has
 * a preset key.
 */
package org.lansaza.lib.tasker

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import org.lansaza.lib.AppLog
import org.lansaza.lib.AppUtils
import org.lansaza.lib.extensions.logTag

object TaskerBundles {

    const val VAR_NAME_KEY = "org.lansaza.tasker.VAR_NAME"

    const val VAR_VALUE_KEY = "org.lansaza.tasker.VAR_VALUE"

    const val PRESET_KEY = "org.lansaza.tasker.PRESET"

    const val WIDGET_ID_KEY = "org.lansaza.tasker.WIDGET_ID"

    const val VERSION_CODE_KEY = "org.lansaza.tasker.extra.INT_VERSION_CODE"

    const val REPLACE_KEYS_KEY = "net.dinglisch.android.tasker.extras.VARIABLE_REPLACE_KEYS"

    @JvmStatic
    fun createPresetBundle(context: Context?, preset: String?, widgetId: Int): Bundle {
        return Bundle().apply {
            putInt(VERSION_CODE_KEY, AppUtils.getVersionCode(context))
            putString(PRESET_KEY, preset)
            putInt(WIDGET_ID_KEY, widgetId)
        }
    }

    @JvmStatic
    fun createVariableBundle(context: Context?, name: String?, value: String?): Bundle {
        return Bundle().apply {
            putInt(VERSION_CODE_KEY, AppUtils.getVersionCode(context))
            putString(VAR_NAME_KEY, name)
            putString(VAR_VALUE_KEY, value)
            putString(REPLACE_KEYS_KEY, String.format("%s %s", VAR_NAME_KEY, VAR_VALUE_KEY))
        }
    }

    @JvmStatic
    fun isValidPresetBundle(bundle: Bundle?): Boolean {
        if (bundle == null) return false
        if (!bundle.containsKey(PRESET_KEY)) {
            AppLog.error(logTag(), String.format("bundle must contain extra %s", PRESET_KEY))
            return false
        }

        if (!bundle.containsKey(WIDGET_ID_KEY)) {
            AppLog.error(logTag(), String.format("bundle must contain extra %s", WIDGET_ID_KEY))
            return false
        }

        if (!bundle.containsKey(VERSION_CODE_KEY)) {
            AppLog.error(logTag(), String.format("bundle must contain %s", VERSION_CODE_KEY))
            return false
        }

        // TextUtils.isEmpty is true for both null and "", so either is rejected.
        if (TextUtils.isEmpty(bundle.getString(PRESET_KEY))) {
            AppLog.error(logTag(), "bundle extra appears to be null or empty.")
            return false
        }

        if (bundle.getInt(VERSION_CODE_KEY, 0) != bundle.getInt(VERSION_CODE_KEY, 1)) {
            AppLog.error(
                logTag(),
                String.format(
                    "bundle extra %s appears to be the wrong type. It must be an int",
                    VERSION_CODE_KEY
                )
            )
            return false
        }

        return true
    }

    @JvmStatic
    fun isValidVariableBundle(bundle: Bundle?): Boolean {
        if (bundle == null) return false;
        // Returns before any logging, so a preset bundle tested here first produces no error
        // output.
        if (bundle.containsKey(PRESET_KEY)) return false;

        if (!bundle.containsKey(VAR_NAME_KEY)) {
            AppLog.error(logTag(), String.format("bundle must contain extra %s", VAR_NAME_KEY))
            return false
        }

        if (!bundle.containsKey(VAR_VALUE_KEY)) {
            AppLog.error(logTag(), String.format("bundle must contain extra %s", VAR_VALUE_KEY))
            return false
        }

        if (!bundle.containsKey(VERSION_CODE_KEY)) {
            AppLog.error(logTag(), String.format("bundle must contain %s", VERSION_CODE_KEY))
            return false
        }

        // Same int check as in the preset validator: a missing or non-int extra returns the
        // differing defaults 0 and 1.
        if (bundle.getInt(VERSION_CODE_KEY, 0) != bundle.getInt(VERSION_CODE_KEY, 1)) {
            AppLog.error(
                logTag(),
                String.format(
                    "bundle extra %s appears to be the wrong type. It must be an int",
                    VERSION_CODE_KEY
                )
            )
            return false
        }

        return true
    }
}
