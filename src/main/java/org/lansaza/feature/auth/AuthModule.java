/*
 * Hilt module installed in the singleton component that supplies the AuthBackend as a
 * FirebaseAuthBackend; the @Singleton scope lets the component reuse one instance.
 */
package org.lansaza.feature.auth;

import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;

import org.jetbrains.annotations.NotNull;

@Module
@InstallIn(dagger.hilt.components.SingletonComponent.class)
public final class AuthModule {

    @NotNull
    public static final AuthModule instance = new AuthModule();

    private AuthModule() {
    }

    @Provides
    @javax.inject.Singleton
    @NotNull
    public final AuthBackend provideAuthRepository() {
        return new FirebaseAuthBackend();
    }
}
