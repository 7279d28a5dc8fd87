package app.db.provider;

import a6.a_2;
import app.data.NotificationDao;
import q5.c_2;
import y5.b_2;

/**
 * Provides NotificationDao through provideSettingDao. Every get() obtains a c_2 from the provider
 * and constructs a new NotificationDao.
 */
public final class SettingDaoFactory implements a_2<NotificationDao> {
  private final DatabaseModule module;

  private final a_2<c_2> provider;

  public SettingDaoFactory(DatabaseModule module, a_2<c_2> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public NotificationDao get() {
    return proxyProvideSettingDao(module, provider.get());
  }

  public static SettingDaoFactory create(DatabaseModule module, a_2<c_2> provider) {
    return new SettingDaoFactory(module, provider);
  }

  public static NotificationDao proxyProvideSettingDao(DatabaseModule instance,
      c_2 requestedQuery) {
    return b_2.b(instance.provideSettingDao(requestedQuery), "Cannot return null from a non-@Nullable @Provides method");
  }
}
