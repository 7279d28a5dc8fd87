package app.presenter;

import app.api.ApiService;
import app.net.RequestExecutor;

/**
 * Field setters for RegistrationHelper's two injected dependencies.
 */
public final class RegistrationInjector {
    public static void injectRepository(RegistrationHelper instance, RequestExecutor repository) {
        instance.repository = repository;
    }

    public static void injectService(RegistrationHelper instance, ApiService service) {
        instance.service = service;
    }
}
