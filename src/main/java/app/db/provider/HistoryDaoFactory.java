/*
 * Hands ReviewsDao objects to the dependency graph. get() resolves the store, then the static
 * proxy calls DatabaseModule.provideHistoryDao and rejects a null result.
 */
package app.db.provider;

import javax.inject.Provider;
import app.data.ReviewsDao;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import dagger.internal.Preconditions;

/**
 * Provides ReviewsDao through provideHistoryDao. Each get() takes a StorIOSQLite from the provider and
 * builds a new ReviewsDao.
 */
public final class HistoryDaoFactory implements Provider<ReviewsDao> {
  private final DatabaseModule module;

  /**
   * Queried on every get(), so this factory keeps no store itself.
   */
  private final Provider<StorIOSQLite> provider;

  public HistoryDaoFactory(DatabaseModule module, Provider<StorIOSQLite> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public ReviewsDao get() {
    return proxyProvideHistoryDao(module, provider.get());
  }

  /**
   * Static create wraps the module and store provider. No lookup happens until get() is called.
   */
  public static HistoryDaoFactory create(DatabaseModule module, Provider<StorIOSQLite> provider) {
    return new HistoryDaoFactory(module, provider);
  }

  public static ReviewsDao proxyProvideHistoryDao(DatabaseModule instance, StorIOSQLite requestedQuery) {
    // NullPointerException with this message is thrown if provideHistoryDao returns null.
    return Preconditions.checkNotNull(instance.provideHistoryDao(requestedQuery), "Cannot return null from a non-@Nullable @Provides method");
  }
}
