/*
 * Supplies the SQLiteOpenHelper to the graph. It holds no provider because
 * DatabaseModule.provideDatabaseHelper takes no arguments, and each get() returns the new helper
 * the module builds.
 */
package app.db.provider;

import android.database.sqlite.SQLiteOpenHelper;

import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class DatabaseHelperFactory implements Provider<SQLiteOpenHelper> {
  private final DatabaseModule module;

  public DatabaseHelperFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public SQLiteOpenHelper get() {
    return proxyProvideDatabaseHelper(module);
  }

  public static DatabaseHelperFactory create(DatabaseModule module) {
    return new DatabaseHelperFactory(module);
  }

  public static SQLiteOpenHelper proxyProvideDatabaseHelper(DatabaseModule instance) {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.provideDatabaseHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
