package org.lansaza.lib.bitmappicker.ui;

import android.app.Application;

import androidx.lifecycle.o0_2;

import dagger.internal.t_2;
import dagger.internal.w_2;
import dagger.internal.x_2;

@dagger.internal.e_2
@w_2
@x_2
public final class BitmapPickerViewModelFactory
    implements dagger.internal.h_2<BitmapPickerViewModel> {

    public BitmapPickerViewModelFactory(t_2<Application> applicationProvider, t_2<o0_2> lifecycleOwnerProvider) {
        super();
        this.applicationProvider = applicationProvider;
        this.lifecycleOwnerProvider = lifecycleOwnerProvider;
    }

    public static BitmapPickerViewModelFactory create(t_2<Application> applicationProvider, t_2<o0_2> lifecycleOwnerProvider) {
        return new BitmapPickerViewModelFactory(applicationProvider, lifecycleOwnerProvider);
    }

    public static BitmapPickerViewModel newInstance(Application application, o0_2 lifecycleOwner) {
        return new BitmapPickerViewModel(application, lifecycleOwner);
    }

    @Override
    public BitmapPickerViewModel get() {
        return newInstance(applicationProvider.get(), lifecycleOwnerProvider.get());
    }

    private final t_2<Application> applicationProvider;
    private final t_2<o0_2> lifecycleOwnerProvider;
}
