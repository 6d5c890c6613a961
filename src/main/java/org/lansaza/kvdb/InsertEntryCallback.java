/*
 * Holds a DAO and an entry; invoke casts its argument to SQLiteConnection and passes all three to
 * KvEntryDaoImpl.accessInsert, returning its result. Any argument that is not a connection makes
 * the cast throw ClassCastException.
 */
package org.lansaza.kvdb;

import androidx.sqlite.SQLiteConnection;

import kotlin.jvm.functions.Function1;

public final class InsertEntryCallback implements Function1 {
    public final KVEntry $entry;
    public final KvEntryDaoImpl $dao;

    public InsertEntryCallback(KvEntryDaoImpl $dao, KVEntry $entry) {
        this.$dao = $dao;
        this.$entry = $entry;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object connection) {
        return KvEntryDaoImpl.accessInsert(this.$dao, this.$entry, (SQLiteConnection) connection);
    }
}
