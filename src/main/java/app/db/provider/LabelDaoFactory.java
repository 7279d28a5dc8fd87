/*
 * Hands ImageUploadDao objects to the dependency graph. get() resolves the store, then the static
 * proxy calls DatabaseModule.provideLabelDao and rejects a null result.
 */
package app.db.provider;

import javax.inject.Provider;
import app.data.ImageUploadDao;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import dagger.internal.Preconditions;

/**
 * Provides ImageUploadDao through provideLabelDao. Every get() takes a StorIOSQLite from the provider and
 * builds a new ImageUploadDao.
 */
public final class LabelDaoFactory implements Provider<ImageUploadDao> {
  private final DatabaseModule module;

  /**
   * Queried on every get(), so this factory holds no store of its own.
   */
  private final Provider<StorIOSQLite> provider;

  public LabelDaoFactory(DatabaseModule module, Provider<StorIOSQLite> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public ImageUploadDao get() {
    return proxyProvideLabelDao(module, provider.get());
  }

  /**
   * Static create wraps the module and store provider. Nothing is resolved until get() is called.
   */
  public static LabelDaoFactory create(DatabaseModule module, Provider<StorIOSQLite> provider) {
    return new LabelDaoFactory(module, provider);
  }

  public static ImageUploadDao proxyProvideLabelDao(DatabaseModule instance, StorIOSQLite requestedQuery) {
    // NullPointerException with this message is thrown if provideLabelDao returns null.
    return Preconditions.checkNotNull(instance.provideLabelDao(requestedQuery), "Cannot return null from a non-@Nullable @Provides method");
  }
}
