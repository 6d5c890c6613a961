/*
 * Adds row-by-row reading to the statement contract, and getText may return null.
 */
package sqlite;

import org.jetbrains.annotations.Nullable;

public interface SqliteCursor extends SqliteStatement {

    long getRowId();

    long getTimestamp();

    @Nullable
    String getText();

    void moveToNext();

    int getColumnCount();

}
