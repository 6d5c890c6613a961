package org.lansaza.lib.editor.presetexport.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

@a4.a_2(topLevelClass = PresetExportViewModel.class)
public final class ViewModelHiltModule {
    private ViewModelHiltModule() {
        super();
    }

    @Module
    @InstallIn(S3.b_2.class)
    public static final class ViewModelEnabledModule {
        private ViewModelEnabledModule() {
            super();
        }

        /**
         * Always returns true, which enters PresetExportViewModel into the key set under
         * HiltViewModelMap.KeySet.
         */
        @Provides
        @p4.d_2
        @p4.f_2(PresetExportViewModel.class)
        @HiltViewModelMap.KeySet
        public static boolean isEnabled() {
            return true;
        }
    }

    @Module
    @InstallIn(S3.f_2.class)
    public abstract static class ViewModelBindsModule {
        private ViewModelBindsModule() {
            super();
        }

        /**
         * Maps the concrete PresetExportViewModel to ViewModel in the HiltViewModelMap. The method
         * has no body because Dagger generates the binding.
         */
        @Binds
        @p4.d_2
        @p4.f_2(PresetExportViewModel.class)
        @HiltViewModelMap
        public abstract ViewModel bindViewModel(PresetExportViewModel viewModel);
    }
}
