package app.db.provider;

import a6.a_2;
import app.data.WaitingListDao;
import y5.b_2;

/**
 * Each get() builds a new TaskCache over the provided WaitingListDao. The cache loads the active
 * tasks in its constructor.
 */
public final class TaskCacheFactory implements a_2<TaskCache> {
  private final DatabaseModule module;

  private final a_2<WaitingListDao> provider;

  public TaskCacheFactory(DatabaseModule module, a_2<WaitingListDao> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public TaskCache get() {
    return proxyProvideTaskCache(module, provider.get());
  }

  public static TaskCacheFactory create(DatabaseModule module, a_2<WaitingListDao> provider) {
    return new TaskCacheFactory(module, provider);
  }

  public static TaskCache proxyProvideTaskCache(DatabaseModule instance,
      WaitingListDao requestedQuery) {
    return b_2.b(instance.provideTaskCache(requestedQuery), "Cannot return null from a non-@Nullable @Provides method");
  }
}
