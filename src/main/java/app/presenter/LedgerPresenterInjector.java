/*
 * Static setters that write one dependency each into a LedgerPresenter field, six in all, with no
 * null check and no required order. A repeated call replaces the earlier value.
 */
package app.presenter;

import app.data.EventDao;
import app.data.MoneyCategoryDao;
import app.data.MoneyDao;
import app.db.provider.ItemCache;
import app.db.provider.MasterRepository;
import api.RequestExecutor;

public final class LedgerPresenterInjector {
    public static void injectListener(LedgerPresenter instance, MasterRepository listener) {
        instance.masterRepository = listener;
    }

    public static void injectHolder(LedgerPresenter instance, ItemCache holder) {
        instance.itemCache = holder;
    }

    public static void injectSource(LedgerPresenter instance, EventDao source) {
        instance.eventDao = source;
    }

    public static void injectUnitStore(LedgerPresenter instance, MoneyCategoryDao unitStore) {
        instance.unitStore = unitStore;
    }

    public static void injectRepository(LedgerPresenter instance, MoneyDao repository) {
        instance.repository = repository;
    }

    public static void injectFactory(LedgerPresenter instance, RequestExecutor factory) {
        instance.requestExecutor = factory;
    }
}
