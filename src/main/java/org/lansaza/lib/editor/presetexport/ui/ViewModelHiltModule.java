/*
 * Registers PresetExportViewModel with Hilt in two multibinding maps that share the same lazy
 * class key. The activity-retained module adds the key-set entry, whose value isEnabled fixes at
 * true. The view-model module binds the concrete view model as a ViewModel so Hilt can look it up
 * under that key. Both entries name PresetExportViewModel.class, so they must be changed together.
 */
package org.lansaza.lib.editor.presetexport.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

@dagger.hilt.codegen.OriginatingElement(topLevelClass = PresetExportViewModel.class)
public final class ViewModelHiltModule {
    /**
     * The constructor is private, so the outer class cannot be created from outside. It only
     * groups the two nested modules.
     */
    private ViewModelHiltModule() {
        super();
    }

    @Module
    @InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
    public static final class ViewModelEnabledModule {
        private ViewModelEnabledModule() {
            super();
        }

        @Provides
        @dagger.multibindings.IntoMap
        @dagger.multibindings.LazyClassKey(PresetExportViewModel.class)
        @HiltViewModelMap.KeySet
        public static boolean isEnabled() {
            // This constant is also what KeySetEnabledProvider returns from get and provide.
            return true;
        }
    }

    @Module
    @InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
    public abstract static class ViewModelBindsModule {
        private ViewModelBindsModule() {
            super();
        }

        @Binds
        @dagger.multibindings.IntoMap
        @dagger.multibindings.LazyClassKey(PresetExportViewModel.class)
        @HiltViewModelMap
        public abstract ViewModel bindViewModel(PresetExportViewModel viewModel);
    }
}
