package org.lansaza.lib.bitmappicker.ui;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@dagger.internal.DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class BitmapPickerViewModelFactory
    implements dagger.internal.Factory<BitmapPickerViewModel> {

    public BitmapPickerViewModelFactory(Provider<Application> applicationProvider, Provider<SavedStateHandle> lifecycleOwnerProvider) {
        super();
        this.applicationProvider = applicationProvider;
        this.lifecycleOwnerProvider = lifecycleOwnerProvider;
    }

    public static BitmapPickerViewModelFactory create(Provider<Application> applicationProvider, Provider<SavedStateHandle> lifecycleOwnerProvider) {
        return new BitmapPickerViewModelFactory(applicationProvider, lifecycleOwnerProvider);
    }

    public static BitmapPickerViewModel newInstance(Application application, SavedStateHandle lifecycleOwner) {
        return new BitmapPickerViewModel(application, lifecycleOwner);
    }

    @Override
    public BitmapPickerViewModel get() {
        return newInstance(applicationProvider.get(), lifecycleOwnerProvider.get());
    }

    private final Provider<Application> applicationProvider;
    private final Provider<SavedStateHandle> lifecycleOwnerProvider;
}
