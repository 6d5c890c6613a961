/*
 * Callback for LruDaoImpl.getDaySinceEpoch; it keeps the module and, once DBUtil supplies a
 * connection, passes both to queryDaySinceEpoch.
 */
package org.lansaza.kvdb;

import kotlin.jvm.functions.Function1;

public final class LruDaySinceQuery implements Function1 {
    public final String module;

    public LruDaySinceQuery(String module) {
        this.module = module;
    }

    @Override
    public final Object invoke(Object o) {
        return LruDaoImpl.queryDaySinceEpoch(module, (androidx.sqlite.SQLiteConnection) o);
    }
}
