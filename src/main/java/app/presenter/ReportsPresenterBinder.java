/*
 * Static setters that each assign one of ReportsPresenter's package-private dependency fields;
 * they must be in app.presenter to reach those fields.
 */
package app.presenter;

import app.data.EventDao;
import app.data.MoneyCategoryDao;
import app.data.MoneyDao;
import app.db.provider.ItemCache;
import app.db.provider.MasterRepository;
import api.RequestExecutor;

/**
 * Binder for injecting ReportsPresenter dependencies
 */
public final class ReportsPresenterBinder {
    /**
     * Each setter only assigns its field. A null argument leaves the presenter without that
     * dependency until it is set again.
     */
    public static void injectMasterStore(ReportsPresenter presenter, MasterRepository masterRepository_) {
        presenter.masterStore = masterRepository_;
    }

    public static void injectStatsSource(ReportsPresenter presenter, ItemCache itemCache_) {
        presenter.statsSource = itemCache_;
    }

    public static void injectTransactionRepository(ReportsPresenter presenter, EventDao eventDao_) {
        presenter.transactionRepository = eventDao_;
    }

    public static void injectUnitStore(ReportsPresenter presenter, MoneyCategoryDao moneyCategoryDao_) {
        presenter.unitStore = moneyCategoryDao_;
    }

    public static void injectReportRepository(ReportsPresenter presenter, MoneyDao moneyDao_) {
        presenter.reportRepository = moneyDao_;
    }

    public static void injectLoader(ReportsPresenter presenter, RequestExecutor requestExecutor_) {
        presenter.loader = requestExecutor_;
    }
}
