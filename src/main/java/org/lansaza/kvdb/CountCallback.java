package org.lansaza.kvdb;

import androidx.sqlite.SQLiteConnection;

import kotlin.jvm.functions.Function1;

/**
 * Stateless; every instance passes the connection unchanged to KvEntryDaoImpl.queryCount.
 */
public final class CountCallback implements Function1 {
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object connection) {
        return KvEntryDaoImpl.queryCount((SQLiteConnection) connection);
    }
}
