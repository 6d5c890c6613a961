/*
 * Builds PresetExportViewModel instances for dependency injection. The factory stores four
 * providers for the Application, PresetEditorSettings, DeviceConfig and DebugLicenseSettings. On
 * each get it reads each provider and passes the four values to newInstance, which calls the view
 * model's constructor.
 */
package org.lansaza.lib.editor.presetexport.ui;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Provider;

import org.lansaza.config.DebugLicenseSettings;
import org.lansaza.config.DeviceConfig;
import org.lansaza.lib.editor.settings.PresetEditorSettings;

@dagger.internal.QualifierMetadata
@dagger.internal.DaggerGenerated
@dagger.internal.ScopeMetadata
public final class ViewModelFactory implements Factory<PresetExportViewModel> {
    private final Provider<Application> applicationProvider;

    private final Provider<PresetEditorSettings> settingsProvider;

    private final Provider<DeviceConfig> deviceConfigProvider;

    private final Provider<DebugLicenseSettings> licenseSettingsProvider;

    /**
     * The providers are only stored here. No dependency is resolved until get is called, so
     * building the factory does not create any of the four objects.
     */
    public ViewModelFactory(Provider<Application> provider, Provider<PresetEditorSettings> provider2, Provider<DeviceConfig> provider3, Provider<DebugLicenseSettings> provider4) {
        super();
        this.applicationProvider = provider;
        this.settingsProvider = provider2;
        this.deviceConfigProvider = provider3;
        this.licenseSettingsProvider = provider4;
    }

    public static ViewModelFactory create(Provider<Application> provider, Provider<PresetEditorSettings> provider2, Provider<DeviceConfig> provider3, Provider<DebugLicenseSettings> provider4) {
        return new ViewModelFactory(provider, provider2, provider3, provider4);
    }

    /**
     * Takes the four dependencies already resolved and passes them to the constructor in the same
     * order. Callers holding real instances can use it without going through providers.
     */
    public static PresetExportViewModel newInstance(Application application, PresetEditorSettings presetEditorSettings, DeviceConfig deviceConfig, DebugLicenseSettings debugLicenseSettings) {
        return new PresetExportViewModel(application, presetEditorSettings, deviceConfig, debugLicenseSettings);
    }

    @Override
    public PresetExportViewModel get() {
        // Each call reads all four providers again and builds a new view model. The factory itself
        // keeps no instance between calls.
        return ViewModelFactory.newInstance(this.applicationProvider.get(), this.settingsProvider.get(), this.deviceConfigProvider.get(), this.licenseSettingsProvider.get());
    }
}
