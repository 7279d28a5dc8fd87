package app.db.provider;

import android.database.sqlite.SQLiteOpenHelper;

import a6.a_2;
import y5.b_2;

/**
 * Has no dependencies besides the module. Each get() returns a new DatabaseHelper from
 * provideDatabaseHelper.
 */
public final class DatabaseHelperFactory implements a_2<SQLiteOpenHelper> {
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
    return b_2.b(instance.provideDatabaseHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
