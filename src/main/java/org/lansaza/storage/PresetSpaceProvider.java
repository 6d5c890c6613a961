/*
 * Dagger factory for an unqualified PresetSpace. Each get() obtains an Activity from its provider
 * and passes it to StorageModule.provideSpaceId through the static providePresetSpace, which
 * components may call directly. The result is marked nullable and is returned without any check.
 */
package org.lansaza.storage;

import android.app.Activity;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import org.jetbrains.annotations.Nullable;
import org.lansaza.config.PresetSpace;

/**
 * Empty qualifier metadata means this binding carries no qualifier.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class PresetSpaceProvider implements Factory<PresetSpace> {
    private final Provider<Activity> activityProvider;

    public PresetSpaceProvider(Provider<Activity> activityProvider) {
        this.activityProvider = activityProvider;
    }

    public static PresetSpaceProvider create(Provider<Activity> activityProvider) {
        return new PresetSpaceProvider(activityProvider);
    }

    @Nullable
    public static PresetSpace providePresetSpace(Activity activity) {
        // The module method returns a PresetSpace despite its name.
        return StorageModule.INSTANCE.provideSpaceId(activity);
    }

    @Override
    @Nullable
    public PresetSpace get() {
        // A new lookup runs on each call; nothing is stored here.
        return providePresetSpace(this.activityProvider.get());
    }
}
