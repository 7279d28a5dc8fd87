package app.db.provider;

import a6.a_2;
import app.data.MoneyDao;
import q5.c_2;
import y5.b_2;

/**
 * Provides MoneyDao through provideProfileDao. Each get() takes a c_2 from the provider and builds
 * a new MoneyDao.
 */
public final class ProfileDaoFactory implements a_2<MoneyDao> {
  private final DatabaseModule module;

  private final a_2<c_2> provider;

  public ProfileDaoFactory(DatabaseModule module, a_2<c_2> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public MoneyDao get() {
    return proxyProvideProfileDao(module, provider.get());
  }

  public static ProfileDaoFactory create(DatabaseModule module, a_2<c_2> provider) {
    return new ProfileDaoFactory(module, provider);
  }

  public static MoneyDao proxyProvideProfileDao(DatabaseModule instance, c_2 requestedQuery) {
    return b_2.b(instance.provideProfileDao(requestedQuery), "Cannot return null from a non-@Nullable @Provides method");
  }
}
