package app.db.provider;

import a6.a_2;
import app.data.WaitingListDao;
import q5.c_2;
import y5.b_2;

/**
 * Provides WaitingListDao through provideSessionDao. Every get() takes a c_2 from the provider and
 * builds a new WaitingListDao.
 */
public final class SessionDaoFactory implements a_2<WaitingListDao> {
  private final DatabaseModule module;

  private final a_2<c_2> provider;

  public SessionDaoFactory(DatabaseModule module, a_2<c_2> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public WaitingListDao get() {
    return proxyProvideSessionDao(module, provider.get());
  }

  public static SessionDaoFactory create(DatabaseModule module, a_2<c_2> provider) {
    return new SessionDaoFactory(module, provider);
  }

  public static WaitingListDao proxyProvideSessionDao(DatabaseModule instance, c_2 requestedQuery) {
    return b_2.b(instance.provideSessionDao(requestedQuery), "Cannot return null from a non-@Nullable @Provides method");
  }
}
