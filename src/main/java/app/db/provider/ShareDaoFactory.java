/*
 * Hands MoneyCategoryDao objects to the dependency graph. get() resolves the store, then the
 * static proxy calls DatabaseModule.provideShareDao and rejects a null result.
 */
package app.db.provider;

import javax.inject.Provider;
import app.data.MoneyCategoryDao;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import dagger.internal.Preconditions;

/**
 * Provides MoneyCategoryDao through provideShareDao. Each get() takes a StorIOSQLite from the provider and
 * builds a new DAO.
 */
public final class ShareDaoFactory implements Provider<MoneyCategoryDao> {
  private final DatabaseModule module;

  /**
   * Queried on every get(), so this factory holds no store of its own.
   */
  private final Provider<StorIOSQLite> provider;

  public ShareDaoFactory(DatabaseModule module, Provider<StorIOSQLite> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public MoneyCategoryDao get() {
    return proxyProvideShareDao(module, provider.get());
  }

  /**
   * Static create wraps the module and store provider. Nothing is resolved until get() is called.
   */
  public static ShareDaoFactory create(DatabaseModule module, Provider<StorIOSQLite> provider) {
    return new ShareDaoFactory(module, provider);
  }

  public static MoneyCategoryDao proxyProvideShareDao(DatabaseModule instance,
      StorIOSQLite requestedQuery) {
    // NullPointerException with this message is thrown if provideShareDao returns null.
    return Preconditions.checkNotNull(instance.provideShareDao(requestedQuery), "Cannot return null from a non-@Nullable @Provides method");
  }
}
