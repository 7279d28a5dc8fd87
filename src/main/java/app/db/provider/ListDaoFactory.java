package app.db.provider;

import a6.a_2;
import app.data.MasterDao;
import q5.c_2;
import y5.b_2;

/**
 * Provides MasterDao through provideListDao. Each get() takes a c_2 from the provider and builds a
 * new MasterDao.
 */
public final class ListDaoFactory implements a_2<MasterDao> {
  private final DatabaseModule module;

  private final a_2<c_2> provider;

  public ListDaoFactory(DatabaseModule module, a_2<c_2> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public MasterDao get() {
    return proxyProvideListDao(module, provider.get());
  }

  public static ListDaoFactory create(DatabaseModule module, a_2<c_2> provider) {
    return new ListDaoFactory(module, provider);
  }

  public static MasterDao proxyProvideListDao(DatabaseModule instance, c_2 requestedQuery) {
    return b_2.b(instance.provideListDao(requestedQuery), "Cannot return null from a non-@Nullable @Provides method");
  }
}
