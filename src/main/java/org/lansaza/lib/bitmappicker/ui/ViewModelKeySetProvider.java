package org.lansaza.lib.bitmappicker.ui;

import dagger.internal.w_2;
import dagger.internal.x_2;

@dagger.internal.e_2
@w_2("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@x_2
public final class ViewModelKeySetProvider
    implements dagger.internal.h_2<Boolean> {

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
