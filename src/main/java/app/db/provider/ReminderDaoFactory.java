package app.db.provider;

import a6.a_2;
import app.data.EventDao;
import q5.c_2;
import y5.b_2;

/**
 * Provides EventDao through provideReminderDao. Every get() takes a c_2 from the provider and
 * builds a new EventDao.
 */
public final class ReminderDaoFactory implements a_2<EventDao> {
  private final DatabaseModule module;

  private final a_2<c_2> provider;

  public ReminderDaoFactory(DatabaseModule module, a_2<c_2> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public EventDao get() {
    return proxyProvideReminderDao(module, provider.get());
  }

  public static ReminderDaoFactory create(DatabaseModule module, a_2<c_2> provider) {
    return new ReminderDaoFactory(module, provider);
  }

  public static EventDao proxyProvideReminderDao(DatabaseModule instance,
      c_2 requestedQuery) {
    return b_2.b(instance.provideReminderDao(requestedQuery), "Cannot return null from a non-@Nullable @Provides method");
  }
}
