package com.didichuxing.foundation.service;

import com.didichuxing.foundation.service.annotation.Service;
import com.didichuxing.foundation.service.annotation.ServiceId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the implementations that ServiceRegistry registers for a service, in registry order, and
 * creates each through its registered factory. Each implementation class is created once and
 * shared by every service it is registered under, so a listener added through one load() can be
 * removed through another. An unregistered service gives none; get() then returns null.
 */
public class ServiceLoader<S> implements Iterable<S> {
    private static final Map<Class<?>, Object> INSTANCES = new ConcurrentHashMap<>();

    private final Class<S> service;
    private List<S> services;

    public ServiceLoader(Class<S> service, ClassLoader loader) {
        this.service = service;
    }

    public static <S> ServiceLoader<S> load(Class<S> service) {
        return new ServiceLoader<>(service, null);
    }

    /** The first registered implementation, or null when there is none. */
    public S get() {
        List<S> all = list();
        return all.isEmpty() ? null : all.get(0);
    }

    /** The implementation whose @ServiceId name, @Service value or @ServiceProvider value/alias is name. */
    public S get(String name) {
        for (S s : list()) {
            if (name != null && name.equals(nameOf(s.getClass()))) {
                return s;
            }
        }
        return null;
    }

    public List<S> list() {
        if (services == null) {
            List<S> found = new ArrayList<>();
            for (Class<? extends S> impl : implementations(service)) {
                S instance = instance(impl);
                if (instance != null) {
                    found.add(instance);
                }
            }
            services = Collections.unmodifiableList(found);
        }
        return services;
    }

    @Override
    public Iterator<S> iterator() {
        return list().iterator();
    }

    static String nameOf(Class<?> impl) {
        ServiceId id = impl.getAnnotation(ServiceId.class);
        if (id != null) return id.name();
        Service s = impl.getAnnotation(Service.class);
        if (s != null) return s.value();
        com.didichuxing.foundation.service.annotation.ServiceProvider p =
                impl.getAnnotation(com.didichuxing.foundation.service.annotation.ServiceProvider.class);
        if (p != null) return p.alias().isEmpty() ? p.value() : p.alias();
        com.didichuxing.foundation.spi.annotation.ServiceProvider q =
                impl.getAnnotation(com.didichuxing.foundation.spi.annotation.ServiceProvider.class);
        return q != null ? (q.alias().isEmpty() ? q.value() : q.alias()) : null;
    }

    private static <S> Set<Class<? extends S>> implementations(Class<S> service) {
        return ServiceRegistry.getImplementations(service);
    }

    @SuppressWarnings("unchecked")
    private static <S> S instance(Class<? extends S> impl) {
        Object o = INSTANCES.get(impl);
        if (o == null) {
            synchronized (INSTANCES) {
                o = INSTANCES.get(impl);
                if (o == null) {
                    try {
                        o = ServiceRegistry.createService(impl);
                    } catch (Exception e) {
                        throw new IllegalStateException("cannot create " + impl.getName(), e);
                    }
                    if (o != null) INSTANCES.put(impl, o);
                }
            }
        }
        return (S) o;
    }
}
