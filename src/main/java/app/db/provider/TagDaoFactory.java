/*
 * Hands ClientBalanceStorage objects to the dependency graph. get() resolves the store, then the
 * static proxy calls DatabaseModule.provideTagDao and rejects a null result.
 */
package app.db.provider;

import javax.inject.Provider;
import app.data.ClientBalanceStorage;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import dagger.internal.Preconditions;

/**
 * Provides ClientBalanceStorage through provideTagDao. Each get() fetches a StorIOSQLite from the provider
 * and builds a new instance.
 */
public final class TagDaoFactory implements Provider<ClientBalanceStorage> {
  private final DatabaseModule module;

  /**
   * Queried on every get(), so this factory holds no store of its own.
   */
  private final Provider<StorIOSQLite> provider;

  public TagDaoFactory(DatabaseModule module, Provider<StorIOSQLite> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public ClientBalanceStorage get() {
    return proxyProvideTagDao(module, provider.get());
  }

  /**
   * Static create wraps the module and store provider. Nothing is looked up until get() is called.
   */
  public static TagDaoFactory create(DatabaseModule module, Provider<StorIOSQLite> provider) {
    return new TagDaoFactory(module, provider);
  }

  public static ClientBalanceStorage proxyProvideTagDao(DatabaseModule instance,
      StorIOSQLite requestedQuery) {
    // NullPointerException with this message is thrown if provideTagDao returns null.
    return Preconditions.checkNotNull(instance.provideTagDao(requestedQuery), "Cannot return null from a non-@Nullable @Provides method");
  }
}
