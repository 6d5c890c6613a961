/*
 * Dagger factory for AuthBackend with no dependencies, so one shared factory instance lives in a
 * lazily initialised holder class, and each get delegates to
 * AuthModule.instance.provideAuthRepository.
 */
package org.lansaza.feature.auth;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class AuthRepositoryFactory implements Factory<AuthBackend> {

    private static final class InstanceHolder {
        static final AuthRepositoryFactory INSTANCE = new AuthRepositoryFactory();
    }

    public static AuthRepositoryFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static AuthBackend provideInstance() {
        // Each call yields a new FirebaseAuthBackend and throws if the module ever returns null.
        return Preconditions.checkNotNullFromProvides(AuthModule.instance.provideAuthRepository());
    }

    @Override
    public AuthBackend get() {
        return provideInstance();
    }
}
