/*
 * Dagger factory for the File bound under ArchiveFileQualifier. Each get() asks the Activity
 * provider for an activity and passes it to StorageModule.provideActivityFile through the static
 * provideArchiveFile, which generated components can also call without a factory instance. No null
 * check is applied, so a null file reaches the caller as is.
 */
package org.lansaza.storage;

import android.app.Activity;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.io.File;

import org.jetbrains.annotations.Nullable;

@ScopeMetadata
@QualifierMetadata("org.lansaza.storage.ArchiveFileQualifier")
@DaggerGenerated
public final class ArchiveFileProvider implements Factory<File> {
    private final Provider<Activity> activityProvider;

    public ArchiveFileProvider(Provider<Activity> activityProvider) {
        this.activityProvider = activityProvider;
    }

    public static ArchiveFileProvider create(Provider<Activity> activityProvider) {
        return new ArchiveFileProvider(activityProvider);
    }

    @Nullable
    public static File provideArchiveFile(Activity activity) {
        return StorageModule.INSTANCE.provideActivityFile(activity);
    }

    @Override
    @Nullable
    public File get() {
        // A fresh lookup happens on every get; this factory keeps no File, so any caching comes
        // from the component's scoping.
        return provideArchiveFile(this.activityProvider.get());
    }
}
