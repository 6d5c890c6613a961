/*
 * Supplies the Boolean bound under Hilt's view-model key set. Both get and provide return
 * ViewModelHiltModule.ViewModelEnabledModule.isEnabled(), which is true. create returns one shared
 * instance kept in a nested holder class.
 */
package org.lansaza.lib.editor.presetexport.ui;

import dagger.internal.Factory;

@dagger.internal.DaggerGenerated
@dagger.internal.QualifierMetadata(value="dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@dagger.internal.ScopeMetadata
public final class KeySetEnabledProvider implements Factory<Boolean> {

    /**
     * The holder's static initializer runs on first access to INSTANCE. The shared provider is
     * therefore built only when create is first called, and class initialization builds it once.
     */
    private static final class KeySetHolder {
        static final KeySetEnabledProvider INSTANCE;

        static {
            INSTANCE = new KeySetEnabledProvider();
        }

        private KeySetHolder() {
            super();
        }
    }

    public KeySetEnabledProvider() {
        super();
    }

    public static KeySetEnabledProvider create() {
        return KeySetEnabledProvider.KeySetHolder.INSTANCE;
    }

    public static boolean provide() {
        return ViewModelHiltModule.ViewModelEnabledModule.isEnabled();
    }

    @Override
    public Boolean get() {
        return KeySetEnabledProvider.provide();
    }
}
