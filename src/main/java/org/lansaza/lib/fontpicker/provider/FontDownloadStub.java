/*
 * Stands in for a real font provider. Both loading calls return a failed result and never read or
 * write files, and preload uses the interface's default.
 */
package org.lansaza.lib.fontpicker.provider;

import android.graphics.Typeface;

import androidx.compose.runtime.internal.StabilityInferred;

import java.io.File;

import kotlin.NotImplementedError;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stub implementation of FontProvider that doesn't download or load anything.
 * Returns NotImplementedError for downloadFile and loadTypeface calls.
 */
@StabilityInferred(parameters = 1)
public final class FontDownloadStub implements FontProvider {
    public static final int STABLE = 0;

    @Override
    @Nullable
    public Object downloadFile(@NotNull String filename, @NotNull Continuation<? super Result<? extends File>> continuation) {
        // The filename is ignored and the continuation is not used. Each call builds a new
        // NotImplementedError and passes it through ResultKt.a and Result.b to form the return
        // value.
        return Result.b(ResultKt.a((Throwable) new NotImplementedError("Not implemented")));
    }

    @Override
    @Nullable
    public Object loadTypeface(@NotNull String filename, @NotNull Continuation<? super Result<? extends Typeface>> continuation) {
        // Works the same as downloadFile, so the filename never changes the outcome.
        return Result.b(ResultKt.a((Throwable) new NotImplementedError("Not implemented")));
    }

    @Override
    @Nullable
    public Object preload(@NotNull String str, @NotNull Continuation<? super Unit> continuation) {
        // Calls FontProvider's default preload directly, so preload behaves the same as that
        // default for any string.
        return FontProvider.super.preload(str, continuation);
    }
}
