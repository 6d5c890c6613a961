/*
 * Builds a LocationClient from a Context and the LocationUpdateListener passed to create.
 */
package org.lansaza.lib.locationprovider;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

public interface LocationClientFactory {
    @NotNull
    LocationClient create(@NotNull Context context, @NotNull LocationUpdateListener locationUpdateListener);
}
