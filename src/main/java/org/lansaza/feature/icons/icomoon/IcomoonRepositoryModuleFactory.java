/*
 * Dagger factory for IcomoonFontSource that goes through IcomoonModule.provideIconLoader rather
 * than the constructor that IcomoonRepositoryFactory calls. It takes an application Context and a
 * FileScanner from the providers on each get.
 */
package org.lansaza.feature.icons.icomoon;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import org.lansaza.storage.FileScanner;

/**
 * The scope metadata is empty and nothing here caches, so each get calls the module again with
 * freshly fetched inputs.
 */
@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@ScopeMetadata
public final class IcomoonRepositoryModuleFactory implements Factory<IcomoonFontSource> {
    private final Provider<Context> contextProvider;
    private final Provider<FileScanner> storageProvider;

    public IcomoonRepositoryModuleFactory(Provider<Context> contextProvider, Provider<FileScanner> storageProvider) {
        this.contextProvider = contextProvider;
        this.storageProvider = storageProvider;
    }

    public static IcomoonRepositoryModuleFactory create(Provider<Context> contextProvider, Provider<FileScanner> storageProvider) {
        return new IcomoonRepositoryModuleFactory(contextProvider, storageProvider);
    }

    public static IcomoonFontSource provideInstance(Context context, FileScanner storage) {
        // The module's return value is checked, so a null loader throws here instead of reaching
        // the injected caller.
        return Preconditions.checkNotNullFromProvides(IcomoonModule.INSTANCE.provideIconLoader(context, storage));
    }

    @Override
    public IcomoonFontSource get() {
        return provideInstance(this.contextProvider.get(), this.storageProvider.get());
    }
}
