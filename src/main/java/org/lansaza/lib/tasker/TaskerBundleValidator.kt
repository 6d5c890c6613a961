/*
 * Builds and validates the extras bundles exchanged with the plugin host: a preset bundle holds a
 * preset name and widget id, a variable bundle holds a name and value, and both carry this app's
 * version code as an int. All members live in the companion object, and the class itself can never
 * be instantiated. The validators log the first missing or malformed extra they find and return
 * false, so callers need only the boolean. The keys match those in TaskerBundles, so a bundle
 * built by either class passes the other's checks.
 */
package org.lansaza.lib.tasker

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

class TaskerBundleValidator private constructor() {

    companion object BundleHelper {
        const val VAR_NAME_KEY = "org.lansaza.tasker.VAR_NAME"

        const val VAR_VALUE_KEY = "org.lansaza.tasker.VAR_VALUE"

        const val PRESET_KEY = "org.lansaza.tasker.PRESET"

        const val WIDGET_ID_KEY = "org.lansaza.tasker.WIDGET_ID"

        private const val VERSION_CODE_KEY = "org.lansaza.tasker.extra.INT_VERSION_CODE"

        private const val REPLACE_KEYS_KEY = "net.dinglisch.android.tasker.extras.VARIABLE_REPLACE_KEYS"

        private val TAG = TaskerBundleValidator::class.java.simpleName

        private fun getVersionCode(context: Context): Int {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // A null package info yields 0, and that 0 is still stored as an int, so validation
            // accepts it.
            return packageInfo?.versionCode ?: 0
        }


        fun createPresetBundle(context: Context, preset: String, widgetId: Int): Bundle {
            return Bundle().apply {
                putInt(VERSION_CODE_KEY, getVersionCode(context))
                putString(PRESET_KEY, preset)
                putInt(WIDGET_ID_KEY, widgetId)
            }
        }

        fun createVariableBundle(context: Context, name: String, value: String): Bundle {
            return Bundle().apply {
                putInt(VERSION_CODE_KEY, getVersionCode(context))
                putString(VAR_NAME_KEY, name)
                putString(VAR_VALUE_KEY, value)
                // Stores a space-separated list of the two variable keys under the host's
                // variable-replace extra, here "org.lansaza.tasker.VAR_NAME
                // org.lansaza.tasker.VAR_VALUE".
                putString(REPLACE_KEYS_KEY, String.format("%s %s", VAR_NAME_KEY, VAR_VALUE_KEY))
            }
        }

        fun isValidPresetBundle(bundle: Bundle?): Boolean {
            if (bundle == null) return false
            if (!bundle.containsKey(PRESET_KEY)) {
                Log.e(TAG, String.format("bundle must contain extra %s", PRESET_KEY))
                return false
            }

            if (!bundle.containsKey(WIDGET_ID_KEY)) {
                Log.e(TAG, String.format("bundle must contain extra %s", WIDGET_ID_KEY))
                return false
            }

            if (!bundle.containsKey(VERSION_CODE_KEY)) {
                Log.e(TAG, String.format("bundle must contain %s", VERSION_CODE_KEY))
                return false
            }

            // Runs after the presence checks, so it catches a key that is present but holds null
            // or "".
            if (TextUtils.isEmpty(bundle.getString(PRESET_KEY))) {
                Log.e(TAG, "bundle extra appears to be null or empty.")
                return false
            }

            // If the extra is an int, both calls return that int and match; if it is missing or of
            // another type, the defaults 0 and 1 come back and differ. For example, a stored 42
            // gives 42 == 42, while a stored String "42" gives 0 != 1.
            if (bundle.getInt(VERSION_CODE_KEY, 0) != bundle.getInt(VERSION_CODE_KEY, 1)) {
                Log.e(
                    TAG, String.format(
                        "bundle extra %s appears to be the wrong type. It must be an int",
                        VERSION_CODE_KEY
                    )
                )
                return false
            }

            return true
        }

        fun isValidVariableBundle(bundle: Bundle?): Boolean {
            if (bundle == null) return false;
            // A preset key marks a preset bundle, so it is rejected here without logging and left
            // to isValidPresetBundle.
            if (bundle.containsKey(PRESET_KEY)) return false;

            if (!bundle.containsKey(VAR_NAME_KEY)) {
                Log.e(TAG, String.format("bundle must contain extra %s", VAR_NAME_KEY))
                return false
            }

            if (!bundle.containsKey(VAR_VALUE_KEY)) {
                Log.e(TAG, String.format("bundle must contain extra %s", VAR_VALUE_KEY))
                return false
            }

            if (!bundle.containsKey(VERSION_CODE_KEY)) {
                Log.e(TAG, String.format("bundle must contain %s", VERSION_CODE_KEY))
                return false
            }

            if (bundle.getInt(VERSION_CODE_KEY, 0) != bundle.getInt(VERSION_CODE_KEY, 1)) {
                Log.e(
                    TAG, String.format(
                        "bundle extra %s appears to be the wrong type. It must be an int",
                        VERSION_CODE_KEY
                    )
                )
                return false
            }

            return true
        }
    }

    /**
     * Runs on every construction, including by reflection, so no instance can exist; the companion
     * members need none.
     */
    init {
        throw UnsupportedOperationException("This class is non-instantiable")
    }
}
