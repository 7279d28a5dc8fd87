package app.db.provider;

import a6.a_2;
import app.data.EventDao;
import y5.b_2;

/**
 * Provides EventCache through provideSyncTask. It is built over an EventDao taken from the
 * provider, and get() always makes a new cache.
 */
public final class SyncTaskFactory implements a_2<EventCache> {
  private final DatabaseModule module;

  private final a_2<EventDao> provider;

  public SyncTaskFactory(DatabaseModule module, a_2<EventDao> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public EventCache get() {
    return proxyProvideSyncTask(module, provider.get());
  }

  public static SyncTaskFactory create(DatabaseModule module, a_2<EventDao> provider) {
    return new SyncTaskFactory(module, provider);
  }

  public static EventCache proxyProvideSyncTask(DatabaseModule instance, EventDao requestedQuery) {
    return b_2.b(instance.provideSyncTask(requestedQuery), "Cannot return null from a non-@Nullable @Provides method");
  }
}
