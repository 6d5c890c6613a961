package org.lansaza.lib.loader.presetimport.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

@a4.a_2(topLevelClass = PresetImportViewModel.class)
public final class PresetImportHiltModule {
    private PresetImportHiltModule() {
    }
    
    @Module
    @InstallIn(S3.f_2.class)
    public abstract static class PresetImportViewModelBinding {
        private PresetImportViewModelBinding() {
        }
        
        @Binds
        @p4.d_2
        @p4.f_2(PresetImportViewModel.class)
        @HiltViewModelMap
        public abstract ViewModel bindViewModel(final PresetImportViewModel viewModel);
    }
    
    @Module
    @InstallIn(S3.b_2.class)
    public static final class PresetImportFlagModule {
        private PresetImportFlagModule() {
        }
        
        /**
         * Lists PresetImportViewModel in the view model key set; the value returned is always
         * true.
         */
        @Provides
        @p4.d_2
        @p4.f_2(PresetImportViewModel.class)
        @HiltViewModelMap.KeySet
        public static boolean provideEnabled() {
            return true;
        }
    }
}
