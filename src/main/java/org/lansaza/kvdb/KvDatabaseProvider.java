/*
 * Supplies the KVDatabase to Dagger. get() takes the application Context from contextProvider and
 * passes it to KVDatabaseModule.provideDatabase. The static create and provideDatabase methods let
 * the same path run without holding a factory instance.
 */
package org.lansaza.kvdb;

import android.content.Context;

@dagger.internal.DaggerGenerated
@dagger.internal.QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@dagger.internal.ScopeMetadata("javax.inject.Singleton")
public final class KvDatabaseProvider implements dagger.internal.Factory<KVDatabase> {
  private final dagger.internal.Provider<Context> contextProvider;

  public KvDatabaseProvider(dagger.internal.Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public KVDatabase get() {
    // Nothing is cached here, so each call goes through the module again.
    return provideDatabase(contextProvider.get());
  }

  public static KvDatabaseProvider create(dagger.internal.Provider<Context> contextProvider) {
    return new KvDatabaseProvider(contextProvider);
  }

  public static KVDatabase provideDatabase(Context context) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so no
    // null database is handed out.
    return dagger.internal.Preconditions.checkNotNullFromProvides(KVDatabaseModule.INSTANCE.provideDatabase(context));
  }
}
