/*
 * Supplies ItemCache to the graph. get() resolves a ServicesDao, then
 * DatabaseModule.provideItemCache builds a cache that reads all items from that DAO during
 * construction. Each get() therefore builds and fills a new cache.
 */
package app.db.provider;

import javax.inject.Provider;
import app.data.ServicesDao;
import dagger.internal.Preconditions;

public final class ItemCacheFactory implements Provider<ItemCache> {
  private final DatabaseModule module;

  private final Provider<ServicesDao> provider;

  public ItemCacheFactory(DatabaseModule module, Provider<ServicesDao> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public ItemCache get() {
    return proxyProvideItemCache(module, provider.get());
  }

  public static ItemCacheFactory create(DatabaseModule module, Provider<ServicesDao> provider) {
    return new ItemCacheFactory(module, provider);
  }

  public static ItemCache proxyProvideItemCache(DatabaseModule instance, ServicesDao requestedQuery) {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.provideItemCache(requestedQuery), "Cannot return null from a non-@Nullable @Provides method");
  }
}
