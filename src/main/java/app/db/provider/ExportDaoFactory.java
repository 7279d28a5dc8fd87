package app.db.provider;

import javax.inject.Provider;
import app.data.SupportDao;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import dagger.internal.Preconditions;

/**
 * Provides SupportDao through provideExportDao. Each get() asks the injected provider for a StorIOSQLite
 * and builds a new SupportDao, so nothing is cached here.
 */
public final class ExportDaoFactory implements Provider<SupportDao> {
  private final DatabaseModule module;

  private final Provider<StorIOSQLite> provider;

  public ExportDaoFactory(DatabaseModule module, Provider<StorIOSQLite> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public SupportDao get() {
    return proxyProvideExportDao(module, provider.get());
  }

  public static ExportDaoFactory create(DatabaseModule module, Provider<StorIOSQLite> provider) {
    return new ExportDaoFactory(module, provider);
  }

  public static SupportDao proxyProvideExportDao(DatabaseModule instance, StorIOSQLite requestedQuery) {
    return Preconditions.checkNotNull(instance.provideExportDao(requestedQuery), "Cannot return null from a non-@Nullable @Provides method");
  }
}
