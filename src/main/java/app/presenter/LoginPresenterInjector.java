/*
 * Assigns LoginPresenter's two package-private dependencies, the request executor and the API
 * service, with one static method each.
 */
package app.presenter;

import api.ApiService;
import api.RequestExecutor;

public final class LoginPresenterInjector {
    public static void injectRequestExecutor(LoginPresenter target, RequestExecutor requestExecutor) {
        target.requestExecutor = requestExecutor;
    }

    public static void injectApiService(LoginPresenter target, ApiService apiService) {
        target.apiService = apiService;
    }
}
