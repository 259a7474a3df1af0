package com.didichuxing.foundation.service;

/** Another name for ServiceLoader.load, as some callers use it. */
public final class ServiceProvider {
    private ServiceProvider() {
    }

    public static <S> ServiceLoader<S> load(Class<S> service) {
        return ServiceLoader.load(service);
    }
}
