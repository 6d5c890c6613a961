/*
 * Wraps an Application in a Kotlin Function0 so that d.create runs for that Application only when
 * invoke is called, and returns its result.
 */
package org.lansaza.lib.loader.viewmodel;

import android.app.Application;

import kotlin.jvm.functions.Function0;

public final class ApplicationSettingsProvider implements Function0 {
    public final Application application;

    public ApplicationSettingsProvider(Application application) {
        this.application = application;
    }

    @Override
    public final Object invoke() {
        return d.create(this.application);
    }
}
