/*
 * Runs migration work once per version, whenever the stored release code is older than the
 * installed version code. upgrade() compares the two codes and calls migratePreferences(). Only
 * after that does it store the new code and ask the notification broker to reconnect. Each
 * migration step is gated by a threshold on the previous release, so an install older than both
 * thresholds runs every step in order. Old fave formulas are merged into the editor directory on
 * an io-scheduler thread, and upgrade() does not wait for it.
 */
package org.lansaza.lib.utils

import android.content.Context
import android.os.Environment
import com.google.gson.JsonArray
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import org.apache.commons.lang3.StringUtils
import org.lansaza.config.ThemeSettings
import org.lansaza.lib.AppLog
import org.lansaza.lib.AppPrefs
import org.lansaza.lib.AppUtils
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.brokers.NotificationBroker
import org.lansaza.lib.options.Theme
import org.lansaza.lib.permission.Permission
import org.lansaza.lib.serialization.GsonProvider
import java.io.File

object AppUpgrader {
    private val TAG = AppLog.tagFor(AppUpgrader::class.java)

    @JvmStatic
    fun upgrade(context: Context) {
        val prefs = AppPrefs.getInstance(context)
        val prevRelease = prefs.getLastUpgradeRelease()
        // A recorded release below 1 means a first run, and a release not older than curRelease
        // means the same version or a downgrade. Both skip the migration, and a first run only
        // stores curRelease.
        val curRelease = AppUtils.getVersionCode(context)

        // On first run, do not upgrade
        if (prevRelease in 1..<curRelease) {
            AppLog.infoArgs(TAG, "Upgrading from %d to %d", prevRelease, curRelease)
            // Runs before the release is stored, so an exception thrown here leaves the old
            // release recorded and the migration runs again on the next call.
            migratePreferences(context, prevRelease)
            prefs.setLastUpgradeRelease(curRelease)
            // A reconnect failure is only logged, and the new release is already stored by this
            // point, so the reconnect is not retried.
            try {
                (BrokerManager.getInstance(context).getService(BrokerType.NOTIFICATION) as NotificationBroker).reconnect()
            } catch (e: Exception) {
                AppLog.warning(TAG, "Unable to reconnect notification manager: ${e.message}")
            }
        } else if (prevRelease < 1) {
            prefs.setLastUpgradeRelease(curRelease)
        }
    }

    fun migratePreferences(
        context: Context,
        prevRelease: Int,
    ) {
        // Only true values are carried over from the preview store to the editor store, under new
        // keys. False or missing toggles leave the editor store untouched, and the old keys stay
        // in place.
        if (prevRelease <= 332000000) {
            val oldPrefs = context.getSharedPreferences("preview", Context.MODE_PRIVATE)
            val editorPrefs = context.getSharedPreferences("editor", Context.MODE_PRIVATE)
            val editor = editorPrefs.edit()

            if (oldPrefs.contains("toggle_lock") &&
                oldPrefs.getBoolean("toggle_lock", false)
            ) {
                editor.putBoolean("preview_toggle_lock", true)
            }
            if (oldPrefs.contains("toggle_zoom") &&
                oldPrefs.getBoolean("toggle_zoom", false)
            ) {
                editor.putBoolean("preview_toggle_auto_zoom", true)
            }
            if (oldPrefs.contains("toggle_hide") &&
                oldPrefs.getBoolean("toggle_hide", false)
            ) {
                editor.putBoolean("preview_toggle_hide_unselected", true)
            }
            if (oldPrefs.contains("toggle_rotate") &&
                oldPrefs.getBoolean("toggle_rotate", false)
            ) {
                editor.putBoolean("preview_toggle_rotate", true)
            }
            if (oldPrefs.contains("toggle_gyro") &&
                oldPrefs.getBoolean("toggle_gyro", false)
            ) {
                editor.putBoolean("preview_toggle_gyro", true)
            }
            // apply() updates the in-memory preferences at once and writes to disk asynchronously.
            editor.apply()
        }
        // This block adds to the one above: a previous release of 330000000 runs both blocks,
        // 335000000 runs only this one, and 340000000 runs neither.
        if (prevRelease <= 339000000) {
            val oldPrefs = context.getSharedPreferences("editor", Context.MODE_PRIVATE)
            val oldTheme = oldPrefs.getString("theme", null)
            // StringUtils.equals accepts null, so a missing theme key is simply not migrated; only
            // the exact value "dark" maps to Theme.DARK.
            if (StringUtils.equals(oldTheme, "dark")) {
                val themePrefs = ThemeSettings.getInstance(context)
                themePrefs.setString("settings_theme", Theme.DARK.toString())
            }
        }

        // Any exception from the permission check or the file lookup is dropped here, so it cannot
        // stop upgrade() from storing the new release.
        try {
            if (Permission.STORAGE_WRITE.isGranted(context)) {
                val fave = File(Environment.getExternalStorageDirectory(), "Kustom/faves.json")
                if (fave.exists()) {
                    importFavesInBackground(context)
                }
            }
        } catch (ignore: Exception) {
        }
    }

    @JvmStatic
    private fun importOldFaves(context: Context) {
        try {
            val oldLoc = File(AppUtils.getAppDir(null), "faves.json")
            val newLoc = File(context.getDir("editor", Context.MODE_PRIVATE), "fave_formulas.json")

            if (oldLoc.exists()) {
                // Merges by description: with new entries A and B and old entries B and C, only C
                // is appended, and the file is rewritten only when something was added.
                if (newLoc.exists()) {
                    var dirty = false
                    val oldJson = GsonProvider.gson.fromJson(oldLoc.readText(), JsonArray::class.java)
                    val newJson = GsonProvider.gson.fromJson(newLoc.readText(), JsonArray::class.java)
                    val descs: MutableList<String> = ArrayList<String>(newJson.size())
                    for (je in newJson) {
                        descs.add(je.asJsonObject.get("description").asString)
                    }
                    for (je in oldJson) {
                        if (!descs.contains(je.asJsonObject.get("description").asString)) {
                            AppLog.info(TAG, "Importing fave " + je)
                            newJson.add(je)
                            dirty = true
                        }
                    }
                    if (dirty) {
                        newLoc.writeText(GsonProvider.gson.toJson(newJson))
                    }
                } else {
                    // Copy old to new path
                    oldLoc.copyTo(newLoc, overwrite = true)
                }
                // Reached only after the merge or copy succeeded; a parse or I/O failure jumps to
                // the catch and leaves the old file in place.
                oldLoc.delete()
            }
        } catch (e: Exception) {
            AppLog.warningWithThrowable(TAG, "Unable to move old fave formulas", e)
        }
    }

    @JvmStatic
    fun importFavesInBackground(context: Context) {
        // Fire-and-forget: subscribe() has no error handler, and importOldFaves catches its own
        // exceptions.
        Single.fromCallable { importOldFaves(context) }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }
}
