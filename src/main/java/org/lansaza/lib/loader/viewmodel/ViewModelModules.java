/*
 * Declares the Hilt modules that register d as a ViewModel. ViewModelBindingModule, installed in
 * ViewModelComponent, binds a d instance into the HiltViewModelMap under d's class key.
 * KeySetModule, installed in ActivityRetainedComponent, adds a true entry under the same key to
 * the key-set map. Both use a lazy class key on d.class, so the two entries must change together
 * if the class changes.
 */
package org.lansaza.lib.loader.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@OriginatingElement(topLevelClass = d.class)
public final class ViewModelModules {
    /**
     * The outer class only groups the nested modules and is never instantiated.
     */
    private ViewModelModules() {
    }

    @Module
    @InstallIn({ViewModelComponent.class})
    public static abstract class ViewModelBindingModule {
        private ViewModelBindingModule() {
        }

        @Binds
        @IntoMap
        @LazyClassKey(d.class)
        @HiltViewModelMap
        public abstract ViewModel bindViewModel(d appSettingsViewModel);
    }

    @Module
    @InstallIn({ActivityRetainedComponent.class})
    public static final class KeySetModule {
        private KeySetModule() {
        }

        @Provides
        @IntoMap
        @LazyClassKey(d.class)
        @HiltViewModelMap.KeySet
        public static boolean isEnabled() {
            // Constant, so ViewModelKeySetProvider.get also always yields true.
            return true;
        }
    }
}
