/*
 * Supplies an OkHttpClient to Dagger: get takes a Context from the injected provider and hands it
 * to provideClient, which builds the client through HttpClientModule.INSTANCE. The annotations
 * mark the binding as singleton-scoped and the Context as the application context.
 */
package org.lansaza.http;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import okhttp3.OkHttpClient;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
public final class OkHttpClientProvider implements Factory<OkHttpClient> {
  private final Provider<Context> contextProvider;

  public OkHttpClientProvider(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideClient(contextProvider.get());
  }

  public static OkHttpClientProvider create(Provider<Context> contextProvider) {
    return new OkHttpClientProvider(contextProvider);
  }

  public static OkHttpClient provideClient(Context context) {
    // checkNotNullFromProvides throws if the module returns null, so callers of get never receive
    // a null client.
    return Preconditions.checkNotNullFromProvides(HttpClientModule.INSTANCE.provideClient(context));
  }
}
