/*
 * Adapts IconPickerSettings.fromPreferences into a raw Kotlin Function1, so it can be passed
 * wherever a one-argument function is expected.
 */
package org.lansaza.lib.iconpicker.icon.data;

import androidx.datastore.preferences.core.f_2;

import kotlin.jvm.functions.Function1;

public final class PreferenceKeyMapper implements Function1 {
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Any argument that is not an f_2 throws ClassCastException here.
        return IconPickerSettings.fromPreferences((f_2) obj);
    }
}
