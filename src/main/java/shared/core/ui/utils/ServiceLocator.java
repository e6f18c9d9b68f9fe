/*
 * Hands out one shared instance per service class. get(type, impl) creates impl with its no-arg
 * constructor on first use and returns the same object afterwards; getService is the same lookup.
 */
package shared.core.ui.utils;

import java.util.HashMap;
import java.util.Map;

public final class ServiceLocator {
    private static final Map<Class<?>, Object> services = new HashMap<>();

    private ServiceLocator() {
    }

    public static synchronized <T> T get(Class<T> type, Class<? extends T> impl) {
        Object service = services.get(type);
        if (service == null) {
            try {
                service = impl.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create service " + impl.getName(), e);
            }
            services.put(type, service);
        }
        return type.cast(service);
    }

    public static <T> T getService(Class<T> type, Class<? extends T> impl) {
        return get(type, impl);
    }
}
