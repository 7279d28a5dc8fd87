/*
 * Puts DatabaseModule.provideRecordDao behind a javax.inject Provider that yields
 * SpecialScheduleDao. The module is fixed at construction, and each get() first asks the store
 * provider for a store, then asks the module for a new DAO over it.
 */
package db;

import javax.inject.Provider;
import app.data.SpecialScheduleDao;
import app.db.provider.DatabaseModule;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import dagger.internal.Preconditions;

/**
 * Provides SpecialScheduleDao through provideRecordDao. Every get() takes a StorIOSQLite from the provider and builds a new
 * SpecialScheduleDao.
 */
public final class SpecialScheduleDaoFactory implements Provider<SpecialScheduleDao> {
  private final DatabaseModule module;

  private final Provider<StorIOSQLite> provider;

  public SpecialScheduleDaoFactory(DatabaseModule module, Provider<StorIOSQLite> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public SpecialScheduleDao get() {
    // A new store and DAO on each call, so nothing here is cached between requests.
    return proxyProvideRecordDao(module, provider.get());
  }

  public static SpecialScheduleDaoFactory create(DatabaseModule module, Provider<StorIOSQLite> provider) {
    return new SpecialScheduleDaoFactory(module, provider);
  }

  /**
   * A static path that takes an existing store; a null DAO from the module throws
   * NullPointerException rather than reaching the caller.
   */
  public static SpecialScheduleDao proxyProvideRecordDao(DatabaseModule instance, StorIOSQLite requestedQuery) {
    return Preconditions.checkNotNull(instance.provideRecordDao(requestedQuery), "Cannot return null from a non-@Nullable @Provides method");
  }
}
