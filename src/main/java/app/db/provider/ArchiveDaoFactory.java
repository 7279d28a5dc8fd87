/*
 * Supplies ReminderStorage objects to the dependency graph. get() resolves the store first, then
 * the static proxy asks DatabaseModule for the storage and refuses a null result.
 */
package app.db.provider;

import javax.inject.Provider;
import app.data.ReminderStorage;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import dagger.internal.Preconditions;

/**
 * Provides ReminderStorage through provideArchiveDao. Every get() obtains a StorIOSQLite from the provider
 * and constructs a new ReminderStorage.
 */
public final class ArchiveDaoFactory implements Provider<ReminderStorage> {
  private final DatabaseModule module;

  /**
   * This provider is asked again on every get(), so whether the store is shared is decided by it
   * and not by this factory.
   */
  private final Provider<StorIOSQLite> provider;

  public ArchiveDaoFactory(DatabaseModule module, Provider<StorIOSQLite> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public ReminderStorage get() {
    return proxyProvideArchiveDao(module, provider.get());
  }

  public static ArchiveDaoFactory create(DatabaseModule module, Provider<StorIOSQLite> provider) {
    return new ArchiveDaoFactory(module, provider);
  }

  public static ReminderStorage proxyProvideArchiveDao(DatabaseModule instance,
      StorIOSQLite requestedQuery) {
    // Preconditions.checkNotNull throws NullPointerException with this message if
    // provideArchiveDao returns null. Otherwise the object passes through unchanged.
    return Preconditions.checkNotNull(instance.provideArchiveDao(requestedQuery), "Cannot return null from a non-@Nullable @Provides method");
  }
}
