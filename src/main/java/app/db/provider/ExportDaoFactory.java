package app.db.provider;

import a6.a_2;
import app.data.SupportDao;
import q5.c_2;
import y5.b_2;

/**
 * Provides SupportDao through provideExportDao. Each get() asks the injected provider for a c_2
 * and builds a new SupportDao, so nothing is cached here.
 */
public final class ExportDaoFactory implements a_2<SupportDao> {
  private final DatabaseModule module;

  private final a_2<c_2> provider;

  public ExportDaoFactory(DatabaseModule module, a_2<c_2> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public SupportDao get() {
    return proxyProvideExportDao(module, provider.get());
  }

  public static ExportDaoFactory create(DatabaseModule module, a_2<c_2> provider) {
    return new ExportDaoFactory(module, provider);
  }

  public static SupportDao proxyProvideExportDao(DatabaseModule instance, c_2 requestedQuery) {
    return b_2.b(instance.provideExportDao(requestedQuery), "Cannot return null from a non-@Nullable @Provides method");
  }
}
