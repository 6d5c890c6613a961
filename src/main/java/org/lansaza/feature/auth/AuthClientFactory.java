/*
 * Dagger factory that builds an AuthClient by taking a Context and an AuthBackend from their
 * providers and handing both to AuthClientModule.provideAuthClient. Each get call asks both
 * providers again and delegates to the static provideInstance, which can also be called directly.
 */
package org.lansaza.feature.auth;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * The metadata records an activity-context qualifier and activity scope, but this factory itself
 * caches nothing.
 */
@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.qualifiers.ActivityContext")
@ScopeMetadata("dagger.hilt.android.scopes.ActivityScoped")
public final class AuthClientFactory implements Factory<AuthClient> {
    private final Provider<AuthBackend> authRepositoryProvider;
    private final Provider<Context> contextProvider;

    public AuthClientFactory(Provider<Context> contextProvider, Provider<AuthBackend> authRepositoryProvider) {
        this.contextProvider = contextProvider;
        this.authRepositoryProvider = authRepositoryProvider;
    }

    public static AuthClientFactory create(Provider<Context> contextProvider, Provider<AuthBackend> authRepositoryProvider) {
        return new AuthClientFactory(contextProvider, authRepositoryProvider);
    }

    public static AuthClient provideInstance(Context context, AuthBackend authRepository) {
        // checkNotNullFromProvides throws if the module returns null, so callers never receive a
        // null AuthClient.
        return Preconditions.checkNotNullFromProvides(AuthClientModule.INSTANCE.provideAuthClient(context, authRepository));
    }

    @Override
    public AuthClient get() {
        return provideInstance(this.contextProvider.get(), this.authRepositoryProvider.get());
    }
}
