/*
 * Puts DatabaseModule.createStore behind a javax.inject Provider, so the store is built on request
 * rather than when the factory is made. If the module returns null, this fails at once with a
 * NullPointerException and the null never reaches the caller.
 */
package db;

import android.database.sqlite.SQLiteOpenHelper;

import javax.inject.Provider;
import app.db.provider.DatabaseModule;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import dagger.internal.Preconditions;

/**
 * Provides the StorIOSQLite store through createStore, over the helper taken from the provider.
 * Every get() builds a new store.
 */
public final class DatabaseFactory implements Provider<StorIOSQLite> {
  private final DatabaseModule module;

  private final Provider<SQLiteOpenHelper> provider;

  public DatabaseFactory(DatabaseModule module, Provider<SQLiteOpenHelper> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public StorIOSQLite get() {
    // Takes the helper from the provider on every call; whether that helper is shared depends on
    // that provider.
    return proxyCreateStore(module, provider.get());
  }

  public static DatabaseFactory create(DatabaseModule module, Provider<SQLiteOpenHelper> provider) {
    return new DatabaseFactory(module, provider);
  }

  /**
   * A static path for callers that already hold a helper, with the same null check as get().
   */
  public static StorIOSQLite proxyCreateStore(DatabaseModule instance, SQLiteOpenHelper helper) {
    return Preconditions.checkNotNull(instance.createStore(helper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
