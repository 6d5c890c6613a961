/*
 * Reads one preference key as a flow that falls back to a default, and writes one key back through
 * a suspending edit.
 */
package org.lansaza.lib.extensions

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import org.lansaza.lib.AppLog
import java.io.IOException

/**
 * Flow of the value stored under [key], or [default] when missing; read errors emit empty preferences
 */
fun <T> DataStore<Preferences>.getPreferenceFlow(key: Preferences.Key<T>, default: T?) =
    kotlinx.coroutines.flow.k_2.i0(
        data
            .catch {
                // Only I/O failures are absorbed, and emitting empty preferences lets the map
                // below yield the default instead of ending the flow. Any other error still
                // propagates.
                if (it is IOException) {
                    AppLog.w("DataStore", "Unable to read from preferences", it)
                    emit(emptyPreferences())
                } else {
                    throw it
                }
            }
            .map {
                // A missing key, or the empty preferences emitted after a read error, gives
                // default, which may itself be null.
                it[key] ?: default
            }
    )

/**
 * Suspends until the edit completes; the value replaces any earlier value stored under the same
 * key.
 */
suspend fun <T> DataStore<Preferences>.setPreference(key: Preferences.Key<T>, value: T) {
    edit {
        it[key] = value
    }
}
