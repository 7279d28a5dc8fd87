/*
 * Hands MasterDao objects to the dependency graph. get() resolves the store, then the static proxy
 * calls DatabaseModule.provideListDao and rejects a null result.
 */
package app.db.provider;

import javax.inject.Provider;
import app.data.MasterDao;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import dagger.internal.Preconditions;

/**
 * Provides MasterDao through provideListDao. Each get() takes a StorIOSQLite from the provider and builds a
 * new MasterDao.
 */
public final class ListDaoFactory implements Provider<MasterDao> {
  private final DatabaseModule module;

  /**
   * Asked on every get(), so no store is held here.
   */
  private final Provider<StorIOSQLite> provider;

  public ListDaoFactory(DatabaseModule module, Provider<StorIOSQLite> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public MasterDao get() {
    return proxyProvideListDao(module, provider.get());
  }

  /**
   * Static create wraps the module and provider. Nothing is looked up until get() is called.
   */
  public static ListDaoFactory create(DatabaseModule module, Provider<StorIOSQLite> provider) {
    return new ListDaoFactory(module, provider);
  }

  public static MasterDao proxyProvideListDao(DatabaseModule instance, StorIOSQLite requestedQuery) {
    // NullPointerException with this message is thrown if provideListDao returns null.
    return Preconditions.checkNotNull(instance.provideListDao(requestedQuery), "Cannot return null from a non-@Nullable @Provides method");
  }
}
