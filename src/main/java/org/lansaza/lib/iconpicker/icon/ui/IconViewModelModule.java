/*
 * Hilt wiring for IconPickerViewModel, split into two nested modules. BindsModule puts the view
 * model into the ViewModel map of ViewModelComponent. ProvideModule adds the true key-set entry
 * under the same lazy class key in ActivityRetainedComponent. Both entries must use
 * IconPickerViewModel.class as the key, or the map entry and the key set will not match.
 */
package org.lansaza.lib.iconpicker.icon.ui;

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

@OriginatingElement(topLevelClass = IconPickerViewModel.class)
public final class IconViewModelModule {
    /**
     * Private constructors here and in the nested modules prevent instantiation; Dagger uses only
     * the annotated methods.
     */
    private IconViewModelModule() {
    }

    @Module
    @InstallIn(ViewModelComponent.class)
    public static abstract class BindsModule {
        private BindsModule() {
        }

        /**
         * Dagger generates the implementation of this abstract method; the instance it binds comes
         * from IconViewModelFactory.
         */
        @Binds
        @IntoMap
        @LazyClassKey(IconPickerViewModel.class)
        @HiltViewModelMap
        public abstract ViewModel bindViewModel(IconPickerViewModel iconPickerViewModel);
    }

    @Module
    @InstallIn(ActivityRetainedComponent.class)
    public static final class ProvideModule {
        private ProvideModule() {
        }

        @Provides
        @IntoMap
        @LazyClassKey(IconPickerViewModel.class)
        @HiltViewModelMap.KeySet
        public static boolean provideEnabled() {
            // Constant true; HiltViewModelKeySet.enabled returns this value.
            return true;
        }
    }
}
