/*
 * Dagger factory for the Boolean entry that Hilt's view-model key set holds for
 * IconPickerViewModel. It has no state of its own and forwards to
 * IconViewModelModule.ProvideModule.provideEnabled, which returns true.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@ScopeMetadata
public final class HiltViewModelKeySet implements Factory<Boolean> {

    /**
     * Holder idiom: the JVM creates the single instance when create() first touches this class,
     * and class initialisation makes that creation thread-safe.
     */
    private static final class InstanceHolder {
        private static final HiltViewModelKeySet INSTANCE = new HiltViewModelKeySet();
    }

    public static HiltViewModelKeySet create() {
        return InstanceHolder.INSTANCE;
    }

    public static boolean enabled() {
        return IconViewModelModule.ProvideModule.provideEnabled();
    }

    @Override // dagger.internal.Provider
    public Boolean get() {
        // Boxes the primitive result because Factory is typed over Boolean.
        return Boolean.valueOf(enabled());
    }
}
