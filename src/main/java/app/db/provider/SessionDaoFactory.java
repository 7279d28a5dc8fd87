/*
 * Hands WaitingListDao objects to the dependency graph. get() resolves the store, then the static
 * proxy calls DatabaseModule.provideSessionDao and rejects a null result.
 */
package app.db.provider;

import javax.inject.Provider;
import app.data.WaitingListDao;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import dagger.internal.Preconditions;

/**
 * Provides WaitingListDao through provideSessionDao. Every get() takes a StorIOSQLite from the provider and
 * builds a new WaitingListDao.
 */
public final class SessionDaoFactory implements Provider<WaitingListDao> {
  private final DatabaseModule module;

  /**
   * Queried on every get(), so this factory holds no store of its own.
   */
  private final Provider<StorIOSQLite> provider;

  public SessionDaoFactory(DatabaseModule module, Provider<StorIOSQLite> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public WaitingListDao get() {
    return proxyProvideSessionDao(module, provider.get());
  }

  /**
   * Static create wraps the module and store provider. No lookup happens until get() is called.
   */
  public static SessionDaoFactory create(DatabaseModule module, Provider<StorIOSQLite> provider) {
    return new SessionDaoFactory(module, provider);
  }

  public static WaitingListDao proxyProvideSessionDao(DatabaseModule instance, StorIOSQLite requestedQuery) {
    // NullPointerException with this message is thrown if provideSessionDao returns null.
    return Preconditions.checkNotNull(instance.provideSessionDao(requestedQuery), "Cannot return null from a non-@Nullable @Provides method");
  }
}
