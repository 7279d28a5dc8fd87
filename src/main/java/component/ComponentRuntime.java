package component;

import java.util.Map;

import provider.ComponentProvider;

/**
 * Registry of component providers keyed by class.
 */
public interface ComponentRuntime {
    /** Registers the given component providers. */
    void registerComponents(Map<Class<?>, ? extends ComponentProvider<?>> componentsToRegister);

    /**
     * Returns the provider registered for the given class.
     **/
    public <T> ComponentProvider<T> getProvider(Class<T> anInterface);
}
