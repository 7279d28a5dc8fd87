package app.db.provider;

import a6.a_2;
import app.data.MasterDao;
import y5.b_2;

/**
 * Provides MasterRepository through provideSerializer. It is built over the MasterDao from the
 * provider, and each get() creates a new repository.
 */
public final class SerializerFactory implements a_2<MasterRepository> {
  private final DatabaseModule module;

  private final a_2<MasterDao> provider;

  public SerializerFactory(DatabaseModule module, a_2<MasterDao> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public MasterRepository get() {
    return proxyProvideSerializer(module, provider.get());
  }

  public static SerializerFactory create(DatabaseModule module, a_2<MasterDao> provider) {
    return new SerializerFactory(module, provider);
  }

  public static MasterRepository proxyProvideSerializer(DatabaseModule instance,
      MasterDao requestedQuery) {
    return b_2.b(instance.provideSerializer(requestedQuery), "Cannot return null from a non-@Nullable @Provides method");
  }
}
