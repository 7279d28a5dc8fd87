/*
 * Puts AppModule.provideRequestExecutor behind Dagger's Factory interface. That method constructs
 * a new executor each time, so every get() returns a separate RequestExecutor and none is shared.
 */
package di;

import api.RequestExecutor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provides the RequestExecutor of AppModule. Each get() asks the module again.
 */
public final class ContextModule implements Factory<RequestExecutor> {
    private final AppModule module;

    public ContextModule(AppModule module) {
        this.module = module;
    }

    @Override
    public RequestExecutor get() {
        return proxyProvideRequestExecutor(module);
    }

    public static ContextModule create(AppModule module) {
        return new ContextModule(module);
    }

    /**
     * A static path for callers that already hold the module; a null result throws
     * NullPointerException.
     */
    public static RequestExecutor proxyProvideRequestExecutor(AppModule instance) {
        return Preconditions.checkNotNull(instance.provideRequestExecutor(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
