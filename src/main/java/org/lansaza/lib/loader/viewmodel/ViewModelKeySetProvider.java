/*
 * Dagger factory for the Boolean that marks d in Hilt's ViewModel key set. One shared instance is
 * built lazily through a holder class, and every get call returns KeySetModule.isEnabled, which is
 * constant true.
 */
package org.lansaza.lib.loader.viewmodel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@ScopeMetadata
public final class ViewModelKeySetProvider implements Factory<Boolean> {

    /**
     * The JVM initialises this holder, and so builds INSTANCE, only on the first getInstance call.
     */
    private static final class InstanceHolder {
        static final ViewModelKeySetProvider INSTANCE = new ViewModelKeySetProvider();
    }

    public static ViewModelKeySetProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static boolean isKeySetEnabled() {
        return ViewModelModules.KeySetModule.isEnabled();
    }

    @Override // javax.inject.Provider
    public Boolean get() {
        return isKeySetEnabled();
    }
}
