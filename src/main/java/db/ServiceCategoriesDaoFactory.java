/*
 * Puts DatabaseModule.provideBackupDao behind a javax.inject Provider that yields
 * ServiceCategoriesDao. The module is kept from construction, and each request first obtains a
 * store from the store provider and then passes it to the module.
 */
package db;

import javax.inject.Provider;
import app.data.ServiceCategoriesDao;
import app.db.provider.DatabaseModule;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import dagger.internal.Preconditions;

/**
 * Provides ServiceCategoriesDao through provideBackupDao. Every get() takes a StorIOSQLite from the provider and builds a new
 * ServiceCategoriesDao.
 */
public final class ServiceCategoriesDaoFactory implements Provider<ServiceCategoriesDao> {
  private final DatabaseModule module;

  private final Provider<StorIOSQLite> provider;

  public ServiceCategoriesDaoFactory(DatabaseModule module, Provider<StorIOSQLite> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public ServiceCategoriesDao get() {
    // Because the store comes from the provider on each call, two DAOs from this factory may sit
    // on different stores.
    return proxyProvideBackupDao(module, provider.get());
  }

  public static ServiceCategoriesDaoFactory create(DatabaseModule module, Provider<StorIOSQLite> provider) {
    return new ServiceCategoriesDaoFactory(module, provider);
  }

  /**
   * A static path that takes an existing store; a null from the module ends in
   * NullPointerException with the message given.
   */
  public static ServiceCategoriesDao proxyProvideBackupDao(DatabaseModule instance, StorIOSQLite requestedQuery) {
    return Preconditions.checkNotNull(instance.provideBackupDao(requestedQuery), "Cannot return null from a non-@Nullable @Provides method");
  }
}
