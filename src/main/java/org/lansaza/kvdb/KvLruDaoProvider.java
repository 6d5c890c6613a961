/*
 * Supplies LruDao to Dagger by resolving the KVDatabase from databaseProvider and passing it to
 * KVDatabaseModule.provideLruDao.
 */
package org.lansaza.kvdb;

@dagger.internal.DaggerGenerated
@dagger.internal.QualifierMetadata
@dagger.internal.ScopeMetadata("javax.inject.Singleton")
public final class KvLruDaoProvider implements dagger.internal.Factory<LruDao> {
  private final dagger.internal.Provider<KVDatabase> databaseProvider;

  public KvLruDaoProvider(dagger.internal.Provider<KVDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public LruDao get() {
    // Nothing is cached, so each get() asks the module again.
    return provideLruDao(databaseProvider.get());
  }

  public static KvLruDaoProvider create(dagger.internal.Provider<KVDatabase> databaseProvider) {
    return new KvLruDaoProvider(databaseProvider);
  }

  public static LruDao provideLruDao(KVDatabase database) {
    // A null DAO from the module makes checkNotNullFromProvides throw a NullPointerException.
    return dagger.internal.Preconditions.checkNotNullFromProvides(KVDatabaseModule.INSTANCE.provideLruDao(database));
  }
}
