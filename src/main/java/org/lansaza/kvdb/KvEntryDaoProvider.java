package org.lansaza.kvdb;

/**
 * Dagger factory for EntryDao, which KVDatabaseModule takes from the provided KVDatabase.
 */
@dagger.internal.e_2
@dagger.internal.w_2
@dagger.internal.x_2("javax.inject.Singleton")
public final class KvEntryDaoProvider implements dagger.internal.h_2<EntryDao> {
  private final dagger.internal.t_2<KVDatabase> databaseProvider;

  public KvEntryDaoProvider(dagger.internal.t_2<KVDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public EntryDao get() {
    // Resolves the database first, then asks the module for the DAO on every call.
    return provideEntryDao(databaseProvider.get());
  }

  public static KvEntryDaoProvider create(dagger.internal.t_2<KVDatabase> databaseProvider) {
    return new KvEntryDaoProvider(databaseProvider);
  }

  public static EntryDao provideEntryDao(KVDatabase database) {
    return dagger.internal.s_2.f(KVDatabaseModule.INSTANCE.provideEntryDao(database));
  }
}
