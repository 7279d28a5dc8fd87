/*
 * Hands ClientCategoryStorage objects to the dependency graph. get() resolves the store, then the
 * static proxy calls DatabaseModule.provideNoteDao and rejects a null result.
 */
package app.db.provider;

import javax.inject.Provider;
import app.data.ClientCategoryStorage;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import dagger.internal.Preconditions;

/**
 * Provides ClientCategoryStorage through provideNoteDao. Every get() obtains a StorIOSQLite from the
 * provider and constructs a new storage object.
 */
public final class NoteDaoFactory implements Provider<ClientCategoryStorage> {
  private final DatabaseModule module;

  /**
   * Queried on every get(), so this factory holds no store of its own.
   */
  private final Provider<StorIOSQLite> provider;

  public NoteDaoFactory(DatabaseModule module, Provider<StorIOSQLite> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public ClientCategoryStorage get() {
    return proxyProvideNoteDao(module, provider.get());
  }

  /**
   * Static create wraps the module and store provider. No lookup happens until get() is called.
   */
  public static NoteDaoFactory create(DatabaseModule module, Provider<StorIOSQLite> provider) {
    return new NoteDaoFactory(module, provider);
  }

  public static ClientCategoryStorage proxyProvideNoteDao(DatabaseModule instance,
      StorIOSQLite requestedQuery) {
    // NullPointerException with this message is thrown if provideNoteDao returns null, rather than
    // null being passed on.
    return Preconditions.checkNotNull(instance.provideNoteDao(requestedQuery), "Cannot return null from a non-@Nullable @Provides method");
  }
}
