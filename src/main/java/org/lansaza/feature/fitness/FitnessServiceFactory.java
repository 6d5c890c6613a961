/*
 * Dagger factory that takes an application Context from its provider on each get and passes it to
 * FitnessModule.provideFitnessClient; checkNotNullFromProvides rejects a null result by throwing.
 */
package org.lansaza.feature.fitness;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * The metadata marks an application-context qualifier and singleton scope, but the factory itself
 * builds a fresh client per call, so the component must do any reuse.
 */
@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@ScopeMetadata("javax.inject.Singleton")
public final class FitnessServiceFactory implements Factory<FitnessClient> {
    private final Provider<Context> contextProvider;

    public FitnessServiceFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static FitnessServiceFactory create(Provider<Context> contextProvider) {
        return new FitnessServiceFactory(contextProvider);
    }

    public static FitnessClient provideInstance(Context context) {
        return Preconditions.checkNotNullFromProvides(FitnessModule.INSTANCE.provideFitnessClient(context));
    }

    @Override
    public FitnessClient get() {
        return provideInstance(this.contextProvider.get());
    }
}
