/*
 * Hands BadReminderStorage objects to the dependency graph. get() resolves the store, then the
 * static proxy calls DatabaseModule.provideUserDao and rejects a null result.
 */
package app.db.provider;

import javax.inject.Provider;
import app.data.BadReminderStorage;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import dagger.internal.Preconditions;

/**
 * Provides BadReminderStorage through provideUserDao. Every get() pulls a StorIOSQLite from the provider
 * and builds a new instance.
 */
public final class UserDaoFactory implements Provider<BadReminderStorage> {
  private final DatabaseModule module;

  /**
   * Queried on every get(), so this factory holds no store of its own.
   */
  private final Provider<StorIOSQLite> provider;

  public UserDaoFactory(DatabaseModule module, Provider<StorIOSQLite> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public BadReminderStorage get() {
    return proxyProvideUserDao(module, provider.get());
  }

  /**
   * Static create wraps the module and store provider. Nothing is resolved until get() is called.
   */
  public static UserDaoFactory create(DatabaseModule module, Provider<StorIOSQLite> provider) {
    return new UserDaoFactory(module, provider);
  }

  public static BadReminderStorage proxyProvideUserDao(DatabaseModule instance,
      StorIOSQLite requestedQuery) {
    // NullPointerException with this message is thrown if provideUserDao returns null.
    return Preconditions.checkNotNull(instance.provideUserDao(requestedQuery), "Cannot return null from a non-@Nullable @Provides method");
  }
}
