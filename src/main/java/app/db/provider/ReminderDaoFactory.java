/*
 * Hands EventDao objects to the dependency graph. get() resolves the store, then the static proxy
 * calls DatabaseModule.provideReminderDao and rejects a null result.
 */
package app.db.provider;

import javax.inject.Provider;
import app.data.EventDao;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import dagger.internal.Preconditions;

/**
 * Provides EventDao through provideReminderDao. Every get() takes a StorIOSQLite from the provider and
 * builds a new EventDao.
 */
public final class ReminderDaoFactory implements Provider<EventDao> {
  private final DatabaseModule module;

  /**
   * Queried on every get(), so this factory holds no store of its own.
   */
  private final Provider<StorIOSQLite> provider;

  public ReminderDaoFactory(DatabaseModule module, Provider<StorIOSQLite> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public EventDao get() {
    return proxyProvideReminderDao(module, provider.get());
  }

  /**
   * Static create wraps the module and store provider. Nothing is resolved until get() is called.
   */
  public static ReminderDaoFactory create(DatabaseModule module, Provider<StorIOSQLite> provider) {
    return new ReminderDaoFactory(module, provider);
  }

  public static EventDao proxyProvideReminderDao(DatabaseModule instance,
      StorIOSQLite requestedQuery) {
    // NullPointerException with this message is thrown if provideReminderDao returns null.
    return Preconditions.checkNotNull(instance.provideReminderDao(requestedQuery), "Cannot return null from a non-@Nullable @Provides method");
  }
}
