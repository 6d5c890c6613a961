package sqlite;

import java.io.Closeable;

import org.jetbrains.annotations.NotNull;

/**
 * A common contract for sqlite compiled statements.
 */
public interface SqliteStatement extends Closeable {

    /**
     * Bind a long to statement
     *
     * @param index the bind index
     * @param value the long value
     */
    void bindLong(int index, long value);

    /**
     * Bind a blob to statement
     *
     * @param index the bind index
     * @param value the blob value
     */
    void bindBlob(int index, @NotNull byte[] value);


    /**
     * Bind a null to statement
     *
     * @param index the bind index
     */
    void bindNull(int index);


    /**
     * Bind a string to statement
     *
     * @param index the bind index
     * @param value the text value
     */
    void bindText(int index, @NotNull String value);


    /**
     * Bind a double to statement
     *
     * @param index the bind index
     * @param value the double value
     */
    void bindDouble(int index, double value);

    /**
     * Clear all bindings
     */
    void clearBindings();

}
