package app.db.provider;

import a6.a_2;
import app.data.ReviewsDao;
import q5.c_2;
import y5.b_2;

/**
 * Provides ReviewsDao through provideHistoryDao. Each get() takes a c_2 from the provider and
 * builds a new ReviewsDao.
 */
public final class HistoryDaoFactory implements a_2<ReviewsDao> {
  private final DatabaseModule module;

  private final a_2<c_2> provider;

  public HistoryDaoFactory(DatabaseModule module, a_2<c_2> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public ReviewsDao get() {
    return proxyProvideHistoryDao(module, provider.get());
  }

  public static HistoryDaoFactory create(DatabaseModule module, a_2<c_2> provider) {
    return new HistoryDaoFactory(module, provider);
  }

  public static ReviewsDao proxyProvideHistoryDao(DatabaseModule instance, c_2 requestedQuery) {
    return b_2.b(instance.provideHistoryDao(requestedQuery), "Cannot return null from a non-@Nullable @Provides method");
  }
}
