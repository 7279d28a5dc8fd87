package app.db.provider;

import a6.a_2;
import app.data.ClientBalanceStorage;
import q5.c_2;
import y5.b_2;

/**
 * Provides ClientBalanceStorage through provideTagDao. Each get() fetches a c_2 from the provider
 * and builds a new instance.
 */
public final class TagDaoFactory implements a_2<ClientBalanceStorage> {
  private final DatabaseModule module;

  private final a_2<c_2> provider;

  public TagDaoFactory(DatabaseModule module, a_2<c_2> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public ClientBalanceStorage get() {
    return proxyProvideTagDao(module, provider.get());
  }

  public static TagDaoFactory create(DatabaseModule module, a_2<c_2> provider) {
    return new TagDaoFactory(module, provider);
  }

  public static ClientBalanceStorage proxyProvideTagDao(DatabaseModule instance,
      c_2 requestedQuery) {
    return b_2.b(instance.provideTagDao(requestedQuery), "Cannot return null from a non-@Nullable @Provides method");
  }
}
