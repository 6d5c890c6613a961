/*
 * Declares the Hilt modules that register PresetImportViewModel. One binds the view model into the
 * view-model map of ViewModelComponent, and the other adds a key-set entry in
 * ActivityRetainedComponent. Both key on the same class through LazyClassKey, so their entries
 * match by that key. The outer class only carries the originating-element marker and cannot be
 * instantiated.
 */
package org.lansaza.lib.loader.presetimport.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@OriginatingElement(topLevelClass = PresetImportViewModel.class)
public final class PresetImportHiltModule {
    private PresetImportHiltModule() {
    }
    
    @Module
    @InstallIn(ViewModelComponent.class)
    public abstract static class PresetImportViewModelBinding {
        private PresetImportViewModelBinding() {
        }
        
        @Binds
        @IntoMap
        @LazyClassKey(PresetImportViewModel.class)
        @HiltViewModelMap
        public abstract ViewModel bindViewModel(final PresetImportViewModel viewModel);
    }
    
    @Module
    @InstallIn(ActivityRetainedComponent.class)
    public static final class PresetImportFlagModule {
        private PresetImportFlagModule() {
        }
        
        @Provides
        @IntoMap
        @LazyClassKey(PresetImportViewModel.class)
        @HiltViewModelMap.KeySet
        public static boolean provideEnabled() {
            // This true entry is the value HiltViewModelKeySetProvider.isEnabled returns for the
            // view model's key.
            return true;
        }
    }
}
