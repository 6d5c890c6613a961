/*
 * Callback for LruDaoImpl.insert that holds the DAO and the row; on invoke it writes the row
 * through insertLru on the connection DBUtil supplies.
 */
package org.lansaza.kvdb;

import kotlin.jvm.functions.Function1;

public final class LruInsertCall implements Function1 {
    public final LruDaoImpl dao;
    public final KVLru lru;

    public LruInsertCall(LruDaoImpl dao, KVLru lru) {
        this.dao = dao;
        this.lru = lru;
    }

    @Override
    public final Object invoke(Object o) {
        return LruDaoImpl.insertLru(dao, lru, (androidx.sqlite.SQLiteConnection) o);
    }
}
