/*
 * Base for LoaderItems whose label is built from a Context at call time rather than stored;
 * subclasses supply a non-null getLabel.
 */
package org.lansaza.lib.loader.data;

import android.content.Context;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public abstract class LabelProvider implements LoaderItem {
    public static final int parameters = 0;

    @NotNull
    public abstract String getLabel(@NotNull Context context);
}
