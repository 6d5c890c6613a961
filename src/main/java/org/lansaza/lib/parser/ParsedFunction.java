package org.lansaza.lib.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A function of a template (or the whole expression when the name is null) and the error it gave.
 */
public class ParsedFunction {
    private final String name;
    private final Exception exception;

    public ParsedFunction(@Nullable String name, @Nullable Exception exception) {
        this.name = name;
        this.exception = exception;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public Exception getException() {
        return exception;
    }

    @NonNull
    @Override
    public String toString() {
        String message = exception != null ? exception.getMessage() : null;
        if (message == null && exception != null) {
            message = exception.getClass().getSimpleName();
        }
        return name != null ? name + "(): " + message : String.valueOf(message);
    }
}
