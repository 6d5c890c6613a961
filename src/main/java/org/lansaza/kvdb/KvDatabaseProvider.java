package org.lansaza.kvdb;

import android.content.Context;

/**
 * Dagger factory for the singleton KVDatabase, which KVDatabaseModule builds from the application
 * context.
 */
@dagger.internal.e_2
@dagger.internal.w_2("dagger.hilt.android.qualifiers.ApplicationContext")
@dagger.internal.x_2("javax.inject.Singleton")
public final class KvDatabaseProvider implements dagger.internal.h_2<KVDatabase> {
  private final dagger.internal.t_2<Context> contextProvider;

  public KvDatabaseProvider(dagger.internal.t_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public KVDatabase get() {
    // Each call asks the module again. Reusing one instance is left to the scoping around this
    // factory.
    return provideDatabase(contextProvider.get());
  }

  public static KvDatabaseProvider create(dagger.internal.t_2<Context> contextProvider) {
    return new KvDatabaseProvider(contextProvider);
  }

  public static KVDatabase provideDatabase(Context context) {
    return dagger.internal.s_2.f(KVDatabaseModule.INSTANCE.provideDatabase(context));
  }
}
