package sqlite;

import org.jetbrains.annotations.NotNull;

/**
 * A common interface for sql queries with bindable params
 */
public interface Bindable {

    int getBindCount();

    /**
     * The statement passed in must not be null.
     */
    void bind(@NotNull SqliteStatement statement);

    @NotNull
    String getSql();

}
