/*
 * Stores module, name and limit, then on each invoke hands them with the received connection to
 * KvEntryDaoImpl.queryRecent and returns that result as is.
 */
package org.lansaza.kvdb;

import androidx.sqlite.SQLiteConnection;

import kotlin.jvm.functions.Function1;

/**
 * Reads the newest entries of one name on the connection invoke receives.
 */
public final class RecentEntriesCallback implements Function1 {
    public final String $module;
    public final String $name;
    public final int $limit;

    public RecentEntriesCallback(String module, String name, int limit) {
        this.$module = module;
        this.$name = name;
        this.$limit = limit;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object connection) {
        // The argument must be a SQLiteConnection, or the cast throws ClassCastException.
        return KvEntryDaoImpl.queryRecent(this.$module, this.$name, this.$limit, (SQLiteConnection) connection);
    }
}
