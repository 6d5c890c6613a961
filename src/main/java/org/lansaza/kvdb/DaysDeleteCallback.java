package org.lansaza.kvdb;

import androidx.sqlite.SQLiteConnection;

import kotlin.jvm.functions.Function1;

/**
 * Captures the day count only; the connection arrives when the callback is invoked.
 */
public final class DaysDeleteCallback implements Function1 {
    public final int $days;

    public DaysDeleteCallback(int days) {
        this.$days = days;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object connection) {
        return KvEntryDaoImpl.runDeleteOldestRows(this.$days, (SQLiteConnection) connection);
    }
}
