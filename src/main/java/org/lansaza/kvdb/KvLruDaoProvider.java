package org.lansaza.kvdb;

/**
 * Dagger factory for LruDao, which KVDatabaseModule takes from the provided KVDatabase.
 */
@dagger.internal.e_2
@dagger.internal.w_2
@dagger.internal.x_2("javax.inject.Singleton")
public final class KvLruDaoProvider implements dagger.internal.h_2<LruDao> {
  private final dagger.internal.t_2<KVDatabase> databaseProvider;

  public KvLruDaoProvider(dagger.internal.t_2<KVDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public LruDao get() {
    // Resolves the database first, then asks the module for the DAO on every call.
    return provideLruDao(databaseProvider.get());
  }

  public static KvLruDaoProvider create(dagger.internal.t_2<KVDatabase> databaseProvider) {
    return new KvLruDaoProvider(databaseProvider);
  }

  public static LruDao provideLruDao(KVDatabase database) {
    return dagger.internal.s_2.f(KVDatabaseModule.INSTANCE.provideLruDao(database));
  }
}
