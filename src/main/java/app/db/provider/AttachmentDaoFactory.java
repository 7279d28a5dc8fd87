/*
 * Supplies ClientStorage to the graph by delegating to DatabaseModule.provideAttachmentDao.
 * ClientStorage is also the input that ChangeTrackerFactory wraps into a ClientRepository.
 */
package app.db.provider;

import javax.inject.Provider;
import app.data.ClientStorage;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import dagger.internal.Preconditions;

/**
 * Provides ClientStorage through provideAttachmentDao. Every get() obtains a StorIOSQLite from the provider
 * and constructs a new ClientStorage.
 */
public final class AttachmentDaoFactory implements Provider<ClientStorage> {
  private final DatabaseModule module;

  /**
   * Its get() runs before the module method on each request, so a failure to build the store
   * surfaces here first.
   */
  private final Provider<StorIOSQLite> provider;

  public AttachmentDaoFactory(DatabaseModule module, Provider<StorIOSQLite> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public ClientStorage get() {
    return proxyProvideAttachmentDao(module, provider.get());
  }

  /**
   * Static create only stores the module and provider. No lookup happens until get() is called.
   */
  public static AttachmentDaoFactory create(DatabaseModule module, Provider<StorIOSQLite> provider) {
    return new AttachmentDaoFactory(module, provider);
  }

  public static ClientStorage proxyProvideAttachmentDao(DatabaseModule instance,
      StorIOSQLite requestedQuery) {
    // If provideAttachmentDao returns null, checkNotNull throws NullPointerException with this
    // message instead of returning null.
    return Preconditions.checkNotNull(instance.provideAttachmentDao(requestedQuery), "Cannot return null from a non-@Nullable @Provides method");
  }
}
