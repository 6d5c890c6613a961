/*
 * Dagger factory for IconPickerViewModel that pulls an Application and IconPickerSettings from its
 * two providers. Dagger-generated code calls create once to build the factory; newInstance holds
 * the actual construction and can also be called directly with ready values.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import android.app.Application;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import org.lansaza.lib.iconpicker.icon.data.IconPickerSettings;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class IconViewModelFactory implements Factory<IconPickerViewModel> {
    /**
     * Providers are resolved lazily, only when get is called, not when the factory is built.
     */
    private final Provider<Application> applicationProvider;
    private final Provider<IconPickerSettings> settingsProvider;

    public IconViewModelFactory(Provider<Application> applicationProvider, Provider<IconPickerSettings> settingsProvider) {
        this.applicationProvider = applicationProvider;
        this.settingsProvider = settingsProvider;
    }

    /**
     * Returns a new factory on every call; unlike HiltViewModelKeySet, there is no shared
     * instance.
     */
    public static IconViewModelFactory create(Provider<Application> applicationProvider, Provider<IconPickerSettings> settingsProvider) {
        return new IconViewModelFactory(applicationProvider, settingsProvider);
    }

    /**
     * Calls the constructor directly, with no extra injection or validation.
     */
    public static IconPickerViewModel newInstance(Application application, IconPickerSettings iconPickerSettings) {
        return new IconPickerViewModel(application, iconPickerSettings);
    }

    @Override // dagger.internal.Provider
    public IconPickerViewModel get() {
        // Each call asks both providers again and builds a new view model, so this factory caches
        // nothing.
        return newInstance(this.applicationProvider.get(), this.settingsProvider.get());
    }
}
