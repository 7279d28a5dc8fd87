package app.db.provider;

import a6.a_2;
import app.data.ClientCategoryStorage;
import q5.c_2;
import y5.b_2;

/**
 * Provides ClientCategoryStorage through provideNoteDao. Every get() obtains a c_2 from the
 * provider and constructs a new storage object.
 */
public final class NoteDaoFactory implements a_2<ClientCategoryStorage> {
  private final DatabaseModule module;

  private final a_2<c_2> provider;

  public NoteDaoFactory(DatabaseModule module, a_2<c_2> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public ClientCategoryStorage get() {
    return proxyProvideNoteDao(module, provider.get());
  }

  public static NoteDaoFactory create(DatabaseModule module, a_2<c_2> provider) {
    return new NoteDaoFactory(module, provider);
  }

  public static ClientCategoryStorage proxyProvideNoteDao(DatabaseModule instance,
      c_2 requestedQuery) {
    return b_2.b(instance.provideNoteDao(requestedQuery), "Cannot return null from a non-@Nullable @Provides method");
  }
}
