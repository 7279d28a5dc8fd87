/*
 * Static setters fill the seven package-visible dependency fields of ClientProfilePresenter, one
 * per type. Two names cross over: setStorage puts the EventDao into analytics, and setAnalytics
 * puts the ImageUploadDao into storage. The presenter's constructor reads settings right after
 * inject, so the ClientRepository must be in place once inject returns.
 */
package app.presenter;

import app.data.ClientBalanceStorage;
import app.data.ClientStorage;
import app.data.EventDao;
import app.data.ImageUploadDao;
import app.data.RemindersDao;
import app.data.SentSmsDao;
import app.db.provider.ClientRepository;

public final class ClientProfileBinder {
    public static void setNavigator(ClientProfilePresenter target, ClientBalanceStorage instance) {
        target.navigator = instance;
    }

    public static void setInteractor(ClientProfilePresenter target, ClientStorage instance) {
        target.interactor = instance;
    }

    public static void setSettings(ClientProfilePresenter target, ClientRepository instance) {
        target.settings = instance;
    }

    public static void setStorage(ClientProfilePresenter target, EventDao instance) {
        target.analytics = instance;
    }

    public static void setAnalytics(ClientProfilePresenter target, ImageUploadDao instance) {
        target.storage = instance;
    }

    public static void setGroupsStore(ClientProfilePresenter target, RemindersDao instance) {
        target.groupsStore = instance;
    }

    public static void setReminders(ClientProfilePresenter target, SentSmsDao instance) {
        target.reminders = instance;
    }
}
