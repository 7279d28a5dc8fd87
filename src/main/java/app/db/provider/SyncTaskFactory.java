/*
 * Supplies EventCache to the graph. get() resolves an EventDao, passes it to
 * DatabaseModule.provideSyncTask and rejects a null result, so each get() yields a new EventCache
 * over that DAO.
 */
package app.db.provider;

import javax.inject.Provider;
import app.data.EventDao;
import dagger.internal.Preconditions;

public final class SyncTaskFactory implements Provider<EventCache> {
  private final DatabaseModule module;

  private final Provider<EventDao> provider;

  public SyncTaskFactory(DatabaseModule module, Provider<EventDao> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public EventCache get() {
    return proxyProvideSyncTask(module, provider.get());
  }

  public static SyncTaskFactory create(DatabaseModule module, Provider<EventDao> provider) {
    return new SyncTaskFactory(module, provider);
  }

  public static EventCache proxyProvideSyncTask(DatabaseModule instance, EventDao requestedQuery) {
    // checkNotNull throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.provideSyncTask(requestedQuery), "Cannot return null from a non-@Nullable @Provides method");
  }
}
