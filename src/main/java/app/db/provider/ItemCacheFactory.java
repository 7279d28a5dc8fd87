package app.db.provider;

import a6.a_2;
import app.data.ServicesDao;
import y5.b_2;

/**
 * Each get() builds a new ItemCache over the provided ServicesDao. The cache loads all items in
 * its constructor.
 */
public final class ItemCacheFactory implements a_2<ItemCache> {
  private final DatabaseModule module;

  private final a_2<ServicesDao> provider;

  public ItemCacheFactory(DatabaseModule module, a_2<ServicesDao> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public ItemCache get() {
    return proxyProvideItemCache(module, provider.get());
  }

  public static ItemCacheFactory create(DatabaseModule module, a_2<ServicesDao> provider) {
    return new ItemCacheFactory(module, provider);
  }

  public static ItemCache proxyProvideItemCache(DatabaseModule instance, ServicesDao requestedQuery) {
    return b_2.b(instance.provideItemCache(requestedQuery), "Cannot return null from a non-@Nullable @Provides method");
  }
}
