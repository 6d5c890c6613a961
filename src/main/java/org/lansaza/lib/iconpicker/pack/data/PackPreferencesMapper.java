/*
 * Field-free one-argument function that converts an f_2 through IconPackSettings.fromPreferences.
 * The cast throws for any other input type.
 */
package org.lansaza.lib.iconpicker.pack.data;

import androidx.datastore.preferences.core.f_2;

import kotlin.jvm.functions.Function1;

public final class PackPreferencesMapper implements Function1 {
    @Override
    public final Object invoke(Object p1) {
        return IconPackSettings.fromPreferences((f_2)p1);
    }
}
