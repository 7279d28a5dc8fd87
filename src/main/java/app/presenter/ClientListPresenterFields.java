/*
 * Static setters that each write one package-private dependency field of ClientListPresenter
 * directly, which is why this class sits in the same package; none of them checks for null or for
 * an earlier value.
 */
package app.presenter;

import app.data.ClientStorage;
import app.db.provider.ClientRepository;
import api.RequestExecutor;

public final class ClientListPresenterFields {
    public static void injectClientStore(
            ClientListPresenter clientListPresenter, ClientStorage clientStore) {
        clientListPresenter.clientStore = clientStore;
    }

    public static void injectClientRepository(
            ClientListPresenter clientListPresenter, ClientRepository clientRepository) {
        clientListPresenter.clientRepository = clientRepository;
    }

    public static void injectSettingsStore(ClientListPresenter clientListPresenter, RequestExecutor settingsStore) {
        clientListPresenter.settingsStore = settingsStore;
    }
}
