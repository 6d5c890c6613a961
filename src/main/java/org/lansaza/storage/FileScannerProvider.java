/*
 * Dagger factory for FileScanner built from a DeviceConfig, an optional PresetSpace and an
 * optional archive File. Each get() pulls one value from each of the three providers and passes
 * them to provideFileScanner, which delegates to StorageModule and then applies the non-null
 * check. The qualifier metadata shows that one dependency is qualified; the File is the only one
 * typed to match the archive binding. create and the constructor take providers in the order
 * config, settings, file.
 */
package org.lansaza.storage;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.io.File;

import org.jetbrains.annotations.Nullable;
import org.lansaza.config.DeviceConfig;
import org.lansaza.config.PresetSpace;

@ScopeMetadata
@QualifierMetadata("org.lansaza.storage.ArchiveFileQualifier")
@DaggerGenerated
public final class FileScannerProvider implements Factory<FileScanner> {
    /**
     * Required input; unlike settings and file it is not declared nullable on provideFileScanner.
     */
    private final Provider<DeviceConfig> configProvider;
    /**
     * Expected to be the ArchiveFileProvider-style binding, which may yield null.
     */
    private final Provider<File> fileProvider;
    /**
     * May yield null, as PresetSpaceProvider does.
     */
    private final Provider<PresetSpace> settingsProvider;

    public FileScannerProvider(Provider<DeviceConfig> configProvider, Provider<PresetSpace> settingsProvider, Provider<File> fileProvider) {
        this.configProvider = configProvider;
        this.settingsProvider = settingsProvider;
        this.fileProvider = fileProvider;
    }

    public static FileScannerProvider create(Provider<DeviceConfig> configProvider, Provider<PresetSpace> settingsProvider, Provider<File> fileProvider) {
        return new FileScannerProvider(configProvider, settingsProvider, fileProvider);
    }

    /**
     * Both space and file may be null and are passed through as given; the result then goes
     * through Preconditions.checkNotNullFromProvides before return.
     */
    public static FileScanner provideFileScanner(DeviceConfig deviceConfig, @Nullable PresetSpace presetSpace, @Nullable File file) {
        return Preconditions.checkNotNullFromProvides(StorageModule.INSTANCE.provideFileScanner(deviceConfig, presetSpace, file));
    }

    @Override
    public FileScanner get() {
        // Providers are queried in this order on every call and a new scanner is requested each
        // time; this factory holds no instance.
        return provideFileScanner(this.configProvider.get(), this.settingsProvider.get(), this.fileProvider.get());
    }
}
