/*
 * Callback for LruDaoImpl.getAll; given the connection that DBUtil supplies, it returns every
 * kv_lru row through queryAll.
 */
package org.lansaza.kvdb;

import kotlin.jvm.functions.Function1;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LruAllQuery implements Function1 {
    @Override
    public final Object invoke(Object o) {
        return LruDaoImpl.queryAll((androidx.sqlite.SQLiteConnection) o);
    }
}
