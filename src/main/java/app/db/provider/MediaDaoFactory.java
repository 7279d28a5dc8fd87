/*
 * Hands LocalSettingsDao objects to the dependency graph. get() resolves the store, then the
 * static proxy calls DatabaseModule.provideMediaDao and rejects a null result.
 */
package app.db.provider;

import javax.inject.Provider;
import app.data.LocalSettingsDao;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import dagger.internal.Preconditions;

/**
 * Provides LocalSettingsDao through provideMediaDao. Each get() takes a StorIOSQLite from the provider and
 * builds a new DAO.
 */
public final class MediaDaoFactory implements Provider<LocalSettingsDao> {
  private final DatabaseModule module;

  /**
   * Queried on every get(), so this factory holds no store of its own.
   */
  private final Provider<StorIOSQLite> provider;

  public MediaDaoFactory(DatabaseModule module, Provider<StorIOSQLite> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public LocalSettingsDao get() {
    return proxyProvideMediaDao(module, provider.get());
  }

  /**
   * Static create wraps the module and store provider. No lookup happens until get() is called.
   */
  public static MediaDaoFactory create(DatabaseModule module, Provider<StorIOSQLite> provider) {
    return new MediaDaoFactory(module, provider);
  }

  public static LocalSettingsDao proxyProvideMediaDao(DatabaseModule instance,
      StorIOSQLite requestedQuery) {
    // NullPointerException with this message is thrown if provideMediaDao returns null.
    return Preconditions.checkNotNull(instance.provideMediaDao(requestedQuery), "Cannot return null from a non-@Nullable @Provides method");
  }
}
