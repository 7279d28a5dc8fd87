/*
 * Puts DatabaseModule.provideCounterDao behind a javax.inject Provider that yields SentSmsDao, the
 * type of EventBus's injected sentSmsDao field. The module is fixed at construction, but a store
 * is requested anew on each get().
 */
package db;

import javax.inject.Provider;
import app.data.SentSmsDao;
import app.db.provider.DatabaseModule;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import dagger.internal.Preconditions;

/**
 * Provides SentSmsDao through provideCounterDao. Every get() takes a StorIOSQLite from the provider and builds a new
 * SentSmsDao.
 */
public final class SentSmsDaoFactory implements Provider<SentSmsDao> {
  private final DatabaseModule module;

  private final Provider<StorIOSQLite> provider;

  public SentSmsDaoFactory(DatabaseModule module, Provider<StorIOSQLite> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public SentSmsDao get() {
    return proxyProvideCounterDao(module, provider.get());
  }

  public static SentSmsDaoFactory create(DatabaseModule module, Provider<StorIOSQLite> provider) {
    return new SentSmsDaoFactory(module, provider);
  }

  /**
   * A static path for callers that already hold a store; a null from the module throws
   * NullPointerException instead of being handed on.
   */
  public static SentSmsDao proxyProvideCounterDao(DatabaseModule instance, StorIOSQLite requestedQuery) {
    return Preconditions.checkNotNull(instance.provideCounterDao(requestedQuery), "Cannot return null from a non-@Nullable @Provides method");
  }
}
