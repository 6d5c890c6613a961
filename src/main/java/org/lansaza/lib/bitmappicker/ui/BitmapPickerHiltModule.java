/*
 * Registers BitmapPickerViewModel with Hilt's ViewModel support through two nested Dagger modules
 * that work as a pair. ViewModelKeySetModule, installed in the activity-retained component, adds a
 * true entry keyed by the ViewModel class to the HiltViewModelMap key set, which marks the class
 * as one Hilt may create. ViewModelBindingModule, installed in the ViewModel component, binds the
 * concrete ViewModel into HiltViewModelMap, so a lookup by that class key yields an instance.
 */
package org.lansaza.lib.bitmappicker.ui;

import androidx.lifecycle.ViewModel;

import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.Provides;
import dagger.multibindings.LazyClassKey;
import dagger.multibindings.IntoMap;

@OriginatingElement(topLevelClass = BitmapPickerViewModel.class)
public final class BitmapPickerHiltModule {

    private BitmapPickerHiltModule() {
    }

    @dagger.Module
    @dagger.hilt.InstallIn(ActivityRetainedComponent.class)
    public static final class ViewModelKeySetModule {

        private ViewModelKeySetModule() {
        }

        @Provides
        @IntoMap
        @LazyClassKey(BitmapPickerViewModel.class)
        @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
        public static boolean providesKeySet() {
            return true;
        }
    }

    @dagger.Module
    @dagger.hilt.InstallIn(ViewModelComponent.class)
    public abstract static class ViewModelBindingModule {

        private ViewModelBindingModule() {
        }

        @dagger.Binds
        @IntoMap
        @LazyClassKey(BitmapPickerViewModel.class)
        @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
        public abstract ViewModel binds(BitmapPickerViewModel viewModel);
    }
}
