/*
 * Supplies crash-report custom keys: a launcher entry with its package and version, plus one entry
 * per top-level field of the local config JSON. It extends CrashReporter by overriding
 * collectCustomKeys, and sendReport starts the reporter through init.
 */
package org.lansaza.lib.utils

import android.content.Context
import android.content.Intent
import com.google.gson.JsonObject
import app.crash.CrashReporter
import org.lansaza.config.BuildEnv
import org.lansaza.config.provider.LocalConfigProvider
import org.lansaza.lib.extensions.getLauncherPackage
import org.lansaza.lib.serialization.fromJsonStrict

/**
 * Collects launcher and local config details for crash reports
 *
 */
object DebugInfoCollector : CrashReporter() {

    private fun addConfigEntries(context: Context, map: HashMap<String, String>) {
        try {
            val config = LocalConfigProvider.readConfigData(context).fromJsonStrict(JsonObject::class.java)
            config?.entrySet()?.forEach {
                // Keys get a config/ prefix; Gson's toString writes each value as JSON, so strings
                // keep their quotes.
                map["config/" + it.key] = it.value.toString()
            }
        } catch (e: Exception) {
            // Any read or parse error yields a single config entry holding the message.
            map["config"] = "Unknown: ${e.message}"
        }
    }

    private fun getLauncherInfo(context: Context): String {
        try {
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_HOME)
            val packageName = context.getLauncherPackage()
            return if (packageName.isNullOrEmpty()) {
                "Unable to get launcher info"
            } else {
                String.format("%s (v%s)", packageName, PackageUtils.getVersionName(context, packageName))
            }
        } catch (e: Exception) {
            return "Unknown: ${e.message}"
        }
    }

    override fun collectCustomKeys(context: Context): MutableMap<String, String> {
        val infoMap = hashMapOf("launcher" to getLauncherInfo(context))
        addConfigEntries(context, infoMap)
        return infoMap
    }

    fun sendReport(context: Context) {
        // The first flag is true only in non-debug builds, the other two only in debug builds.
        super.init(context, !BuildEnv.isDebug(), BuildEnv.isDebug(), BuildEnv.isDebug())
    }

}
