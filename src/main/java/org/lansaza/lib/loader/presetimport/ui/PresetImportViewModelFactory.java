/*
 * Dagger factory that builds PresetImportViewModel from three providers. get pulls an Application,
 * DebugLicenseSettings and DeviceConfig from its providers in that order and hands them to
 * createImporter, which calls the view model constructor directly. Nothing is cached, so each get
 * builds a new view model and calls get on every provider again.
 */
package org.lansaza.lib.loader.presetimport.ui;

import android.app.Application;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import org.lansaza.config.DebugLicenseSettings;
import org.lansaza.config.DeviceConfig;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class PresetImportViewModelFactory implements Factory<PresetImportViewModel> {
    /**
     * Providers are stored, not resolved, so dependencies are only looked up when get runs.
     */
    private final Provider<Application> applicationProvider;
    private final Provider<DebugLicenseSettings> configProvider;
    private final Provider<DeviceConfig> optionsProvider;
    
    public PresetImportViewModelFactory(final Provider<Application> applicationProvider, final Provider<DebugLicenseSettings> configProvider, final Provider<DeviceConfig> optionsProvider) {
        this.applicationProvider = applicationProvider;
        this.configProvider = configProvider;
        this.optionsProvider = optionsProvider;
    }
    
    /**
     * Static creation entry point; it only stores the three providers, just like the constructor.
     */
    public static PresetImportViewModelFactory create(final Provider<Application> applicationProvider, final Provider<DebugLicenseSettings> configProvider, final Provider<DeviceConfig> optionsProvider) {
        return new PresetImportViewModelFactory(applicationProvider, configProvider, optionsProvider);
    }
    
    /**
     * Builds a view model from dependencies that are already resolved, without needing a factory
     * instance or providers.
     */
    public static PresetImportViewModel createImporter(final Application application, final DebugLicenseSettings debugLicenseSettings, final DeviceConfig deviceConfig) {
        return new PresetImportViewModel(application, debugLicenseSettings, deviceConfig);
    }
    
    @Override
    public PresetImportViewModel get() {
        // The arguments are evaluated left to right, so the Application provider is queried first
        // and the DeviceConfig provider last.
        return createImporter(this.applicationProvider.get(), this.configProvider.get(), this.optionsProvider.get());
    }
}
