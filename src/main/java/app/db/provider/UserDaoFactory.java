package app.db.provider;

import a6.a_2;
import app.data.BadReminderStorage;
import q5.c_2;
import y5.b_2;

/**
 * Provides BadReminderStorage through provideUserDao. Every get() pulls a c_2 from the provider
 * and builds a new instance.
 */
public final class UserDaoFactory implements a_2<BadReminderStorage> {
  private final DatabaseModule module;

  private final a_2<c_2> provider;

  public UserDaoFactory(DatabaseModule module, a_2<c_2> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public BadReminderStorage get() {
    return proxyProvideUserDao(module, provider.get());
  }

  public static UserDaoFactory create(DatabaseModule module, a_2<c_2> provider) {
    return new UserDaoFactory(module, provider);
  }

  public static BadReminderStorage proxyProvideUserDao(DatabaseModule instance,
      c_2 requestedQuery) {
    return b_2.b(instance.provideUserDao(requestedQuery), "Cannot return null from a non-@Nullable @Provides method");
  }
}
