package app.db.provider;

import a6.a_2;
import app.data.RemindersDao;
import q5.c_2;
import y5.b_2;

/**
 * Provides RemindersDao through provideFilterDao. Each get() takes a c_2 from the provider and
 * builds a new RemindersDao.
 */
public final class FilterDaoFactory implements a_2<RemindersDao> {
  private final DatabaseModule module;

  private final a_2<c_2> provider;

  public FilterDaoFactory(DatabaseModule module, a_2<c_2> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public RemindersDao get() {
    return proxyProvideFilterDao(module, provider.get());
  }

  public static FilterDaoFactory create(DatabaseModule module, a_2<c_2> provider) {
    return new FilterDaoFactory(module, provider);
  }

  public static RemindersDao proxyProvideFilterDao(DatabaseModule instance, c_2 requestedQuery) {
    return b_2.b(instance.provideFilterDao(requestedQuery), "Cannot return null from a non-@Nullable @Provides method");
  }
}
