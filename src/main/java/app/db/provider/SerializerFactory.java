/*
 * Supplies MasterRepository to the graph. get() resolves a MasterDao, passes it to
 * DatabaseModule.provideSerializer and rejects a null result. Because the module constructs on
 * every call, each get() returns a new repository.
 */
package app.db.provider;

import javax.inject.Provider;
import app.data.MasterDao;
import dagger.internal.Preconditions;

public final class SerializerFactory implements Provider<MasterRepository> {
  private final DatabaseModule module;

  private final Provider<MasterDao> provider;

  public SerializerFactory(DatabaseModule module, Provider<MasterDao> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public MasterRepository get() {
    return proxyProvideSerializer(module, provider.get());
  }

  public static SerializerFactory create(DatabaseModule module, Provider<MasterDao> provider) {
    return new SerializerFactory(module, provider);
  }

  public static MasterRepository proxyProvideSerializer(DatabaseModule instance,
      MasterDao requestedQuery) {
    // checkNotNull throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.provideSerializer(requestedQuery), "Cannot return null from a non-@Nullable @Provides method");
  }
}
