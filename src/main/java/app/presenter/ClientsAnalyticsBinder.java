/*
 * Static setters assign ClientsAnalyticsPresenter's three package-visible dependency fields, one
 * per type; each method name matches the field it sets.
 */
package app.presenter;

import api.RequestExecutor;
import app.data.EventDao;
import app.db.provider.ClientRepository;

public final class ClientsAnalyticsBinder {
    public static void setSettings(ClientsAnalyticsPresenter target, ClientRepository instance) {
        target.settings = instance;
    }

    public static void setStorage(ClientsAnalyticsPresenter target, EventDao instance) {
        target.storage = instance;
    }

    public static void setLogger(ClientsAnalyticsPresenter target, RequestExecutor instance) {
        target.logger = instance;
    }
}
