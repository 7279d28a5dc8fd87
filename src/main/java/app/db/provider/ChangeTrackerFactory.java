package app.db.provider;

import a6.a_2;
import app.data.ClientStorage;
import y5.b_2;

/**
 * Provides ClientRepository through provideChangeTracker. It is built over the ClientStorage the
 * provider returns, and each get() creates a new repository.
 */
public final class ChangeTrackerFactory implements a_2<ClientRepository> {
  private final DatabaseModule module;

  private final a_2<ClientStorage> provider;

  public ChangeTrackerFactory(DatabaseModule module, a_2<ClientStorage> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public ClientRepository get() {
    return proxyProvideChangeTracker(module, provider.get());
  }

  public static ChangeTrackerFactory create(DatabaseModule module,
      a_2<ClientStorage> provider) {
    return new ChangeTrackerFactory(module, provider);
  }

  public static ClientRepository proxyProvideChangeTracker(DatabaseModule instance,
      ClientStorage requestedQuery) {
    return b_2.b(instance.provideChangeTracker(requestedQuery), "Cannot return null from a non-@Nullable @Provides method");
  }
}
