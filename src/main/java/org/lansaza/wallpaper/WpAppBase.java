/*
 * Application base that builds the singleton component through an ApplicationComponentManager and
 * injects the application before the superclass onCreate runs. The supplier builds
 * DaggerAppComponent with an ApplicationContextModule wrapping this application;
 * generatedComponent goes through componentManager to reach it, and injectIfNeeded casts it to
 * WpApp_GeneratedInjector to call injectWpApp.
 */
package org.lansaza.wallpaper;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;

import org.lansaza.lib.KApplicationBase;

/**
 * Base application that builds the Dagger component and injects the application.
 */
public abstract class WpAppBase extends KApplicationBase
        implements dagger.hilt.internal.GeneratedComponentManagerHolder {

    /**
     * Guards injectIfNeeded so later calls skip injection.
     */
    private boolean injected = false;

    private final ApplicationComponentManager componentManager =
            new ApplicationComponentManager(
                    new ComponentSupplier() {
                        @Override
                        public Object get() {
                            return DaggerAppComponent.newAppComponentBuilder()
                                    .setApplicationModule(new ApplicationContextModule(WpAppBase.this))
                                    .build();
                        }
                    });

    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    @Override
    @CallSuper
    public void onCreate() {
        // Injection runs before super.onCreate so fields are set by the time the superclass's
        // onCreate code runs.
        this.injectIfNeeded();
        super.onCreate();
    }

    /**
     * @return the component manager of this application.
     */
    @Override
    public final ApplicationComponentManager componentManager() {
        return this.componentManager;
    }

    /**
     * Injects this application once.
     */
    protected void injectIfNeeded() {
        // The flag is set before the inject call, so an injection that throws is not retried.
        if (!injected) {
            injected = true;
            ((WpApp_GeneratedInjector) generatedComponent())
                    .injectWpApp((WpApp) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }
}
