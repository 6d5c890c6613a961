/*
 * Dagger factory for GoogleAuthClient that calls its constructor directly with an AuthBackend and
 * an Activity fetched from the providers. It makes no module call, so provideInstance has no null
 * check.
 */
package org.lansaza.feature.auth;

import android.app.Activity;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class AuthFlowFactory implements Factory<GoogleAuthClient> {
    private final Provider<Activity> activityProvider;
    private final Provider<AuthBackend> authRepositoryProvider;

    /**
     * The argument order is backend first, then activity, which matches the GoogleAuthClient
     * constructor call in provideInstance.
     */
    public AuthFlowFactory(Provider<AuthBackend> authRepositoryProvider, Provider<Activity> activityProvider) {
        this.authRepositoryProvider = authRepositoryProvider;
        this.activityProvider = activityProvider;
    }

    public static AuthFlowFactory create(Provider<AuthBackend> authRepositoryProvider, Provider<Activity> activityProvider) {
        return new AuthFlowFactory(authRepositoryProvider, activityProvider);
    }

    public static GoogleAuthClient provideInstance(AuthBackend authRepository, Activity activity) {
        return new GoogleAuthClient(authRepository, activity);
    }

    @Override
    public GoogleAuthClient get() {
        // A new GoogleAuthClient is built on every get call, and nothing here caches it.
        return provideInstance(this.authRepositoryProvider.get(), this.activityProvider.get());
    }
}
