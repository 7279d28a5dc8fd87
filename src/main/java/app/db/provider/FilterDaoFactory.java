/*
 * Hands RemindersDao objects to the dependency graph. get() resolves the store, then the static
 * proxy calls DatabaseModule.provideFilterDao and rejects a null result.
 */
package app.db.provider;

import javax.inject.Provider;
import app.data.RemindersDao;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import dagger.internal.Preconditions;

/**
 * Provides RemindersDao through provideFilterDao. Each get() takes a StorIOSQLite from the provider and
 * builds a new RemindersDao.
 */
public final class FilterDaoFactory implements Provider<RemindersDao> {
  private final DatabaseModule module;

  /**
   * Queried on every get(), so this factory holds no store of its own.
   */
  private final Provider<StorIOSQLite> provider;

  public FilterDaoFactory(DatabaseModule module, Provider<StorIOSQLite> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public RemindersDao get() {
    return proxyProvideFilterDao(module, provider.get());
  }

  /**
   * Static create wraps the module and store provider. Nothing is looked up until get() is called.
   */
  public static FilterDaoFactory create(DatabaseModule module, Provider<StorIOSQLite> provider) {
    return new FilterDaoFactory(module, provider);
  }

  public static RemindersDao proxyProvideFilterDao(DatabaseModule instance, StorIOSQLite requestedQuery) {
    // NullPointerException with this message is thrown if provideFilterDao returns null.
    return Preconditions.checkNotNull(instance.provideFilterDao(requestedQuery), "Cannot return null from a non-@Nullable @Provides method");
  }
}
