/*
 * Static setters that assign the package-private store fields of an EntityCache, so an injection
 * component can fill them from outside the class.
 */
package app.util;

import app.data.ClientCategoryStorage;
import app.data.ServiceCategoriesDao;

public final class EntityCacheInjector {

  public static void setItemStore(EntityCache injectionTarget,
      ClientCategoryStorage value) {
    injectionTarget.itemStore = value;
  }

  public static void setTaskStore(EntityCache injectionTarget,
      ServiceCategoriesDao value) {
    injectionTarget.taskStore = value;
  }
}
