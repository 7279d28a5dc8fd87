/*
 * Static setters that write the executor and service fields of a RegistrationHelper.
 */
package app.presenter;

import api.ApiService;
import api.RequestExecutor;

public final class RegistrationInjector {
    public static void injectRepository(RegistrationHelper instance, RequestExecutor repository) {
        instance.repository = repository;
    }

    public static void injectService(RegistrationHelper instance, ApiService service) {
        instance.service = service;
    }
}
