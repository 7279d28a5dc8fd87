/*
 * Hands MoneyDao objects to the dependency graph. get() resolves the store, then the static proxy
 * calls DatabaseModule.provideProfileDao and rejects a null result.
 */
package app.db.provider;

import javax.inject.Provider;
import app.data.MoneyDao;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import dagger.internal.Preconditions;

/**
 * Provides MoneyDao through provideProfileDao. Each get() takes a StorIOSQLite from the provider and builds
 * a new MoneyDao.
 */
public final class ProfileDaoFactory implements Provider<MoneyDao> {
  private final DatabaseModule module;

  /**
   * Queried on every get(), so this factory holds no store of its own.
   */
  private final Provider<StorIOSQLite> provider;

  public ProfileDaoFactory(DatabaseModule module, Provider<StorIOSQLite> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public MoneyDao get() {
    return proxyProvideProfileDao(module, provider.get());
  }

  /**
   * Static create wraps the module and store provider. Nothing is resolved until get() is called.
   */
  public static ProfileDaoFactory create(DatabaseModule module, Provider<StorIOSQLite> provider) {
    return new ProfileDaoFactory(module, provider);
  }

  public static MoneyDao proxyProvideProfileDao(DatabaseModule instance, StorIOSQLite requestedQuery) {
    // NullPointerException with this message is thrown if provideProfileDao returns null.
    return Preconditions.checkNotNull(instance.provideProfileDao(requestedQuery), "Cannot return null from a non-@Nullable @Provides method");
  }
}
