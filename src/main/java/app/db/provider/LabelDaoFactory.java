package app.db.provider;

import a6.a_2;
import app.data.ImageUploadDao;
import q5.c_2;
import y5.b_2;

/**
 * Provides ImageUploadDao through provideLabelDao. Every get() takes a c_2 from the provider and
 * builds a new ImageUploadDao.
 */
public final class LabelDaoFactory implements a_2<ImageUploadDao> {
  private final DatabaseModule module;

  private final a_2<c_2> provider;

  public LabelDaoFactory(DatabaseModule module, a_2<c_2> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public ImageUploadDao get() {
    return proxyProvideLabelDao(module, provider.get());
  }

  public static LabelDaoFactory create(DatabaseModule module, a_2<c_2> provider) {
    return new LabelDaoFactory(module, provider);
  }

  public static ImageUploadDao proxyProvideLabelDao(DatabaseModule instance, c_2 requestedQuery) {
    return b_2.b(instance.provideLabelDao(requestedQuery), "Cannot return null from a non-@Nullable @Provides method");
  }
}
