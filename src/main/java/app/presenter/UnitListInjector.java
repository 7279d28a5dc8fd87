/*
 * Static setters that write the two DAO fields of a UnitListManager.
 */
package app.presenter;

import app.data.MoneyCategoryDao;
import app.data.MoneyDao;

public final class UnitListInjector {
    public static void injectUnitStore(UnitListManager instance, MoneyCategoryDao unitStore) {
        instance.unitStore = unitStore;
    }

    public static void injectRepository(UnitListManager instance, MoneyDao repository) {
        instance.repository = repository;
    }
}
