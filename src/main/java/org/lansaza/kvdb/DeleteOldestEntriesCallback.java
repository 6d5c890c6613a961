/*
 * Stores module, name and limit at construction and, on each invoke, passes them with the received
 * connection to KvEntryDaoImpl.runDeleteOldestEntries, returning that call's result unchanged.
 */
package org.lansaza.kvdb;

import androidx.sqlite.SQLiteConnection;

import kotlin.jvm.functions.Function1;

/**
 * Deletes the oldest entries of one name on the connection invoke receives.
 */
public final class DeleteOldestEntriesCallback implements Function1 {
    public final String $module;
    public final String $name;
    public final int $limit;

    public DeleteOldestEntriesCallback(String module, String name, int limit) {
        this.$module = module;
        this.$name = name;
        this.$limit = limit;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object connection) {
        // The argument must be a SQLiteConnection, or the cast throws ClassCastException.
        return KvEntryDaoImpl.runDeleteOldestEntries(this.$module, this.$name, this.$limit, (SQLiteConnection) connection);
    }
}
