package app.db.provider;

import a6.a_2;
import app.data.ClientStorage;
import q5.c_2;
import y5.b_2;

/**
 * Provides ClientStorage through provideAttachmentDao. Every get() obtains a c_2 from the provider
 * and constructs a new ClientStorage.
 */
public final class AttachmentDaoFactory implements a_2<ClientStorage> {
  private final DatabaseModule module;

  private final a_2<c_2> provider;

  public AttachmentDaoFactory(DatabaseModule module, a_2<c_2> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public ClientStorage get() {
    return proxyProvideAttachmentDao(module, provider.get());
  }

  public static AttachmentDaoFactory create(DatabaseModule module, a_2<c_2> provider) {
    return new AttachmentDaoFactory(module, provider);
  }

  public static ClientStorage proxyProvideAttachmentDao(DatabaseModule instance,
      c_2 requestedQuery) {
    return b_2.b(instance.provideAttachmentDao(requestedQuery), "Cannot return null from a non-@Nullable @Provides method");
  }
}
