/*
 * Puts DatabaseModule.provideItemDao behind a javax.inject Provider that yields ServicesDao. The
 * module is held from construction, while each get() asks the store provider for a store and the
 * module for a new DAO.
 */
package db;

import javax.inject.Provider;
import app.data.ServicesDao;
import app.db.provider.DatabaseModule;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import dagger.internal.Preconditions;

/**
 * Provides ServicesDao through provideItemDao. Every get() takes a StorIOSQLite from the provider and builds a new
 * ServicesDao.
 */
public final class ServicesDaoFactory implements Provider<ServicesDao> {
  private final DatabaseModule module;

  private final Provider<StorIOSQLite> provider;

  public ServicesDaoFactory(DatabaseModule module, Provider<StorIOSQLite> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public ServicesDao get() {
    return proxyProvideItemDao(module, provider.get());
  }

  public static ServicesDaoFactory create(DatabaseModule module, Provider<StorIOSQLite> provider) {
    return new ServicesDaoFactory(module, provider);
  }

  /**
   * A static path for callers that already hold a store; a null from the module fails here with
   * NullPointerException.
   */
  public static ServicesDao proxyProvideItemDao(DatabaseModule instance, StorIOSQLite requestedQuery) {
    return Preconditions.checkNotNull(instance.provideItemDao(requestedQuery), "Cannot return null from a non-@Nullable @Provides method");
  }
}
