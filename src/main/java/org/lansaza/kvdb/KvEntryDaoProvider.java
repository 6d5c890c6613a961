/*
 * Supplies EntryDao to Dagger. It takes the KVDatabase from databaseProvider and asks
 * KVDatabaseModule.provideEntryDao for the DAO. create and the static provideEntryDao offer the
 * same path without holding a factory.
 */
package org.lansaza.kvdb;

@dagger.internal.DaggerGenerated
@dagger.internal.QualifierMetadata
@dagger.internal.ScopeMetadata("javax.inject.Singleton")
public final class KvEntryDaoProvider implements dagger.internal.Factory<EntryDao> {
  private final dagger.internal.Provider<KVDatabase> databaseProvider;

  public KvEntryDaoProvider(dagger.internal.Provider<KVDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public EntryDao get() {
    return provideEntryDao(databaseProvider.get());
  }

  public static KvEntryDaoProvider create(dagger.internal.Provider<KVDatabase> databaseProvider) {
    return new KvEntryDaoProvider(databaseProvider);
  }

  public static EntryDao provideEntryDao(KVDatabase database) {
    // A null DAO from the module makes checkNotNullFromProvides throw a NullPointerException.
    return dagger.internal.Preconditions.checkNotNullFromProvides(KVDatabaseModule.INSTANCE.provideEntryDao(database));
  }
}
