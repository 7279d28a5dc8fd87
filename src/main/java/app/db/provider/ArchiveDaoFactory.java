package app.db.provider;

import a6.a_2;
import app.data.ReminderStorage;
import q5.c_2;
import y5.b_2;

/**
 * Provides ReminderStorage through provideArchiveDao. Every get() obtains a c_2 from the provider
 * and constructs a new ReminderStorage.
 */
public final class ArchiveDaoFactory implements a_2<ReminderStorage> {
  private final DatabaseModule module;

  private final a_2<c_2> provider;

  public ArchiveDaoFactory(DatabaseModule module, a_2<c_2> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public ReminderStorage get() {
    return proxyProvideArchiveDao(module, provider.get());
  }

  public static ArchiveDaoFactory create(DatabaseModule module, a_2<c_2> provider) {
    return new ArchiveDaoFactory(module, provider);
  }

  public static ReminderStorage proxyProvideArchiveDao(DatabaseModule instance,
      c_2 requestedQuery) {
    return b_2.b(instance.provideArchiveDao(requestedQuery), "Cannot return null from a non-@Nullable @Provides method");
  }
}
