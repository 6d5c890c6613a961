/*
 * Reads one preference key as a flow with a fallback default, and writes one key through an edit;
 * an IOException on read becomes empty preferences, so the flow emits the default.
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
 * The flow's values are T?, and null when the key is absent and defaultValue is null.
 */
fun <T : Any> DataStore<Preferences>.getValueFlow(key: Preferences.Key<T>, defaultValue: T?) = data.catch { exception ->
    if (exception is IOException) {
        AppLog.error("DataStore", "Unable to read from preferences", exception)
        emit(emptyPreferences()) // Emit an empty Preferences object
    } else {
        // Any other failure is rethrown to the collector.
        throw exception
    }
}.map { preferences ->
    preferences[key] ?: defaultValue
}

suspend fun <T : Any> DataStore<Preferences>.setValue(key: Preferences.Key<T>, value: T) {
    edit { preferences ->
        preferences[key] = value
    }
}
