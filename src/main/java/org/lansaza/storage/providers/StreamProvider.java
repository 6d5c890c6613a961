/*
 * Base for URI-specific stream sources: a caller checks canHandle first, then opens the stream
 * through the coroutine-style openStream, which yields a Result that carries either the
 * InputStream or a failure.
 */
package org.lansaza.storage.providers;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class StreamProvider {
    public abstract boolean canHandle(@NotNull Uri uri);

    @Nullable
    public abstract Object openStream(@NotNull Context context, @NotNull Uri uri, @NotNull Continuation<? super Result<? extends InputStream>> continuation) throws IOException;

    /**
     * Default returns Unit at once without suspending; subclasses may override it.
     */
    @Nullable public Object handle(@NotNull Context ctx, @NotNull Uri uri, @NotNull Continuation<? super Unit> cont) {
        return Unit.INSTANCE;
    }
}
