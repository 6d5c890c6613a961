/*
 * Dagger factory for the Boolean that the Hilt view-model key set holds for PresetImportViewModel.
 * get delegates to isEnabled, which reads PresetImportFlagModule.provideEnabled, so every call
 * returns true as that method is written.
 */
package org.lansaza.lib.loader.presetimport.ui;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@ScopeMetadata
public final class HiltViewModelKeySetProvider implements Factory<Boolean> {
    /**
     * The factory keeps no state, so one shared instance serves every caller.
     */
    public static HiltViewModelKeySetProvider getInstance() {
        return HiltViewModelKeySetProvider.HiltViewModelKeySetHolder.INSTANCE;
    }
    
    public static boolean isEnabled() {
        return PresetImportHiltModule.PresetImportFlagModule.provideEnabled();
    }
    
    @Override
    public Boolean get() {
        return isEnabled();
    }
    
    /**
     * JVM class initialization creates INSTANCE once, and only when getInstance first touches this
     * holder.
     */
    private static final class HiltViewModelKeySetHolder {
        static final HiltViewModelKeySetProvider INSTANCE;
        
        static {
            INSTANCE = new HiltViewModelKeySetProvider();
        }
    }
}
