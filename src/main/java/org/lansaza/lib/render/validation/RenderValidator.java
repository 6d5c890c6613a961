/*
 * Declares what a render validator offers. Two checks take a Continuation and return Object, so
 * Kotlin callers see them as suspend functions that yield a Boolean for a Context and Preset, or a
 * ValidationResult for an Activity. A validator also gives an int annotated as a drawable resource
 * and a message string, both looked up through a Context.
 */
package org.lansaza.lib.render.validation;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.DrawableRes;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.lansaza.lib.render.Preset;

public interface RenderValidator {

    @Nullable
    Object isValidFor(@NotNull Context context, @NotNull Preset preset, @NotNull Continuation<? super Boolean> continuation);

    @Nullable
    Object validateActivity(@NotNull Activity activity, @NotNull Continuation<? super ValidationResult> continuation);

    @DrawableRes
    int getTitleRes(@NotNull Context context);

    @NotNull
    String getMessage(@NotNull Context context);
}
