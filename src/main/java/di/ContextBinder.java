/*
 * Puts AppModule.provideApiService behind Dagger's Factory interface. That method builds a new
 * OkHttp client and Retrofit instance per call, so each ApiService returned here is a separate
 * object.
 */
package di;

import api.ApiService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provides the ApiService of AppModule. Each get() asks the module again.
 */
public final class ContextBinder implements Factory<ApiService> {
    private final AppModule module;

    public ContextBinder(AppModule module) {
        this.module = module;
    }

    @Override
    public ApiService get() {
        return proxyProvideApiService(module);
    }

    public static ContextBinder create(AppModule module) {
        return new ContextBinder(module);
    }

    /**
     * A null from the module throws NullPointerException with this message.
     */
    public static ApiService proxyProvideApiService(AppModule instance) {
        return Preconditions.checkNotNull(instance.provideApiService(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
