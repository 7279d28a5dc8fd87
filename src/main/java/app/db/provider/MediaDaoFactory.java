package app.db.provider;

import a6.a_2;
import app.data.LocalSettingsDao;
import q5.c_2;
import y5.b_2;

/**
 * Provides LocalSettingsDao through provideMediaDao. Each get() takes a c_2 from the provider and
 * builds a new DAO.
 */
public final class MediaDaoFactory implements a_2<LocalSettingsDao> {
  private final DatabaseModule module;

  private final a_2<c_2> provider;

  public MediaDaoFactory(DatabaseModule module, a_2<c_2> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public LocalSettingsDao get() {
    return proxyProvideMediaDao(module, provider.get());
  }

  public static MediaDaoFactory create(DatabaseModule module, a_2<c_2> provider) {
    return new MediaDaoFactory(module, provider);
  }

  public static LocalSettingsDao proxyProvideMediaDao(DatabaseModule instance,
      c_2 requestedQuery) {
    return b_2.b(instance.provideMediaDao(requestedQuery), "Cannot return null from a non-@Nullable @Provides method");
  }
}
