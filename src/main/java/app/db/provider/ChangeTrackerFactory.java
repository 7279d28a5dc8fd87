/*
 * Builds ClientRepository objects for the graph. get() first resolves a ClientStorage, then
 * DatabaseModule.provideChangeTracker wraps it, and a null result is rejected. Unlike the DAO
 * factories, its input is another DAO rather than the store itself, so the storage is always built
 * before the repository.
 */
package app.db.provider;

import javax.inject.Provider;
import app.data.ClientStorage;
import dagger.internal.Preconditions;

public final class ChangeTrackerFactory implements Provider<ClientRepository> {
  private final DatabaseModule module;

  private final Provider<ClientStorage> provider;

  public ChangeTrackerFactory(DatabaseModule module, Provider<ClientStorage> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public ClientRepository get() {
    return proxyProvideChangeTracker(module, provider.get());
  }

  public static ChangeTrackerFactory create(DatabaseModule module,
      Provider<ClientStorage> provider) {
    return new ChangeTrackerFactory(module, provider);
  }

  public static ClientRepository proxyProvideChangeTracker(DatabaseModule instance,
      ClientStorage requestedQuery) {
    // checkNotNull throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.provideChangeTracker(requestedQuery), "Cannot return null from a non-@Nullable @Provides method");
  }
}
