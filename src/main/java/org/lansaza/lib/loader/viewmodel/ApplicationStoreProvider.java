/*
 * Wraps an Application in a Kotlin Function0 that defers LoaderViewModel.fromApplication until
 * invoke is called, then returns that call's result unchanged.
 */
package org.lansaza.lib.loader.viewmodel;

import android.app.Application;

import kotlin.jvm.functions.Function0;

public final class ApplicationStoreProvider implements Function0 {
    public final Application application;

    public ApplicationStoreProvider(Application application) {
        this.application = application;
    }

    @Override
    public final Object invoke() {
        return LoaderViewModel.fromApplication(this.application);
    }
}
