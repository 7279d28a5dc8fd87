package app.db.provider;

import a6.a_2;
import app.data.MoneyCategoryDao;
import q5.c_2;
import y5.b_2;

/**
 * Provides MoneyCategoryDao through provideShareDao. Each get() takes a c_2 from the provider and
 * builds a new DAO.
 */
public final class ShareDaoFactory implements a_2<MoneyCategoryDao> {
  private final DatabaseModule module;

  private final a_2<c_2> provider;

  public ShareDaoFactory(DatabaseModule module, a_2<c_2> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public MoneyCategoryDao get() {
    return proxyProvideShareDao(module, provider.get());
  }

  public static ShareDaoFactory create(DatabaseModule module, a_2<c_2> provider) {
    return new ShareDaoFactory(module, provider);
  }

  public static MoneyCategoryDao proxyProvideShareDao(DatabaseModule instance,
      c_2 requestedQuery) {
    return b_2.b(instance.provideShareDao(requestedQuery), "Cannot return null from a non-@Nullable @Provides method");
  }
}
