/*
 * Dagger factory that builds IcomoonFontSource by calling its constructor with an application
 * Context and a FileScanner, both read from the providers on every get. No module call or null
 * check is involved, and no scope is recorded, so each get yields a new instance.
 */
package org.lansaza.feature.icons.icomoon;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import org.lansaza.storage.FileScanner;

@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@ScopeMetadata
public final class IcomoonRepositoryFactory implements Factory<IcomoonFontSource> {
    private final Provider<Context> contextProvider;
    private final Provider<FileScanner> storageProvider;

    public IcomoonRepositoryFactory(Provider<Context> contextProvider, Provider<FileScanner> storageProvider) {
        this.contextProvider = contextProvider;
        this.storageProvider = storageProvider;
    }

    public static IcomoonRepositoryFactory create(Provider<Context> contextProvider, Provider<FileScanner> storageProvider) {
        return new IcomoonRepositoryFactory(contextProvider, storageProvider);
    }

    /**
     * Can be called directly with already-resolved dependencies, which bypasses the providers.
     */
    public static IcomoonFontSource provideInstance(Context context, FileScanner storage) {
        return new IcomoonFontSource(context, storage);
    }

    @Override
    public IcomoonFontSource get() {
        return provideInstance(this.contextProvider.get(), this.storageProvider.get());
    }
}
