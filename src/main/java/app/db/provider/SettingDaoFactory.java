/*
 * Hands NotificationDao objects to the dependency graph. get() resolves the store, then the static
 * proxy calls DatabaseModule.provideSettingDao and rejects a null result.
 */
package app.db.provider;

import javax.inject.Provider;
import app.data.NotificationDao;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import dagger.internal.Preconditions;

/**
 * Provides NotificationDao through provideSettingDao. Every get() obtains a StorIOSQLite from the provider
 * and constructs a new NotificationDao.
 */
public final class SettingDaoFactory implements Provider<NotificationDao> {
  private final DatabaseModule module;

  /**
   * Queried on every get(), so this factory holds no store of its own.
   */
  private final Provider<StorIOSQLite> provider;

  public SettingDaoFactory(DatabaseModule module, Provider<StorIOSQLite> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public NotificationDao get() {
    return proxyProvideSettingDao(module, provider.get());
  }

  /**
   * Static create wraps the module and store provider. No lookup happens until get() is called.
   */
  public static SettingDaoFactory create(DatabaseModule module, Provider<StorIOSQLite> provider) {
    return new SettingDaoFactory(module, provider);
  }

  public static NotificationDao proxyProvideSettingDao(DatabaseModule instance,
      StorIOSQLite requestedQuery) {
    // NullPointerException with this message is thrown if provideSettingDao returns null.
    return Preconditions.checkNotNull(instance.provideSettingDao(requestedQuery), "Cannot return null from a non-@Nullable @Provides method");
  }
}
