/*
 * Supplies BitmapPickerViewModel instances for Dagger. The constructor stores providers for the
 * Application and the SavedStateHandle. get() asks each provider for its current value and passes
 * both to newInstance, which calls the ViewModel constructor, so every get() builds a new
 * ViewModel and the factory keeps no instance. create() does the same as the constructor, and
 * newInstance lets callers that already hold both values skip the providers.
 */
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

    public BitmapPickerViewModelFactory(Provider<Application> applicationProvider, Provider<SavedStateHandle> savedStateHandleProvider) {
        super();
        this.applicationProvider = applicationProvider;
        this.savedStateHandleProvider = savedStateHandleProvider;
    }

    public static BitmapPickerViewModelFactory create(Provider<Application> applicationProvider, Provider<SavedStateHandle> savedStateHandleProvider) {
        return new BitmapPickerViewModelFactory(applicationProvider, savedStateHandleProvider);
    }

    public static BitmapPickerViewModel newInstance(Application application, SavedStateHandle savedStateHandle) {
        return new BitmapPickerViewModel(application, savedStateHandle);
    }

    @Override
    public BitmapPickerViewModel get() {
        return newInstance(applicationProvider.get(), savedStateHandleProvider.get());
    }

    private final Provider<Application> applicationProvider;
    private final Provider<SavedStateHandle> savedStateHandleProvider;
}
