package org.lansaza.kvdb;

import androidx.sqlite.SQLiteConnection;

import kotlin.jvm.functions.Function1;

/**
 * Captures the row count only; the connection arrives when the callback is invoked.
 */
public final class DeleteOldestRowsCallback implements Function1 {
    public final int $rowsToDelete;

    public DeleteOldestRowsCallback(int rowsToDelete) {
        this.$rowsToDelete = rowsToDelete;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object connection) {
        return KvEntryDaoImpl.runDeleteOldestRows(this.$rowsToDelete, (SQLiteConnection) connection);
    }
}
