package org.lansaza.kvdb;

import androidx.sqlite.SQLiteConnection;

import kotlin.jvm.functions.Function1;

/**
 * Holds only the key; the lookup runs on whatever connection invoke receives.
 */
public final class KeyLookupCallback implements Function1 {
    public final String $key;

    public KeyLookupCallback(String key) {
        this.$key = key;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object connection) {
        return KvEntryDaoImpl.queryAllByModule(this.$key, (SQLiteConnection) connection);
    }
}
