/*
 * Acts as the Dagger factory for the HiltViewModelMap key-set entry. get() boxes the value of
 * ViewModelKeySetModule.providesKeySet, which is always true, so isBitmapPickerEnabled never
 * returns false. One shared instance comes from the nested holder class and is created on the
 * first getInstance call.
 */
package org.lansaza.lib.bitmappicker.ui;

import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@dagger.internal.DaggerGenerated
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@ScopeMetadata
public final class ViewModelKeySetProvider
    implements dagger.internal.Factory<Boolean> {

    public ViewModelKeySetProvider() {
    }

    public static ViewModelKeySetProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static boolean isBitmapPickerEnabled() {
        return BitmapPickerHiltModule.ViewModelKeySetModule.providesKeySet();
    }

    @Override
    public Boolean get() {
        return Boolean.valueOf(isBitmapPickerEnabled());
    }

    private static final class InstanceHolder
    {

        static final ViewModelKeySetProvider INSTANCE = new ViewModelKeySetProvider();

        private InstanceHolder()
        {
        }
    }

}
