/*
 * Wraps a preferences DataStore in generic helpers. read takes one snapshot, write edits a single
 * key and observe maps every emitted snapshot.
 */
package org.lansaza.lib

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Settings kept in a preferences [DataStore].
 */
abstract class BaseSettingsRepository(protected val dataStore: DataStore<Preferences>) {

    /**
     * first() reads only the current snapshot. A key that isn't stored yields null.
     */
    suspend fun <T> read(key: Preferences.Key<T>): T? = dataStore.data.first()[key]

    suspend fun <T> write(key: Preferences.Key<T>, value: T) {
        // edit applies the change atomically and suspends until it is written.
        dataStore.edit { it[key] = value }
    }

    fun <R> observe(mapper: (Preferences) -> R): Flow<R> = dataStore.data.map(mapper)
}
