/*
 * Supplies TaskCache to the graph. get() resolves a WaitingListDao, and
 * DatabaseModule.provideTaskCache builds a cache that loads active schedules from it during
 * construction. Each get() therefore builds and fills a new cache.
 */
package app.db.provider;

import javax.inject.Provider;
import app.data.WaitingListDao;
import dagger.internal.Preconditions;

public final class TaskCacheFactory implements Provider<TaskCache> {
  private final DatabaseModule module;

  private final Provider<WaitingListDao> provider;

  public TaskCacheFactory(DatabaseModule module, Provider<WaitingListDao> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public TaskCache get() {
    return proxyProvideTaskCache(module, provider.get());
  }

  public static TaskCacheFactory create(DatabaseModule module, Provider<WaitingListDao> provider) {
    return new TaskCacheFactory(module, provider);
  }

  public static TaskCache proxyProvideTaskCache(DatabaseModule instance,
      WaitingListDao requestedQuery) {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.provideTaskCache(requestedQuery), "Cannot return null from a non-@Nullable @Provides method");
  }
}
