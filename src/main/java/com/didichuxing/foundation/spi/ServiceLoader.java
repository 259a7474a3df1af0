package com.didichuxing.foundation.spi;

/** The same loader under the spi package that part of the code imports. */
public class ServiceLoader<S> extends com.didichuxing.foundation.service.ServiceLoader<S> {
    public ServiceLoader(Class<S> service, ClassLoader loader) {
        super(service, loader);
    }

    public static <S> ServiceLoader<S> load(Class<S> service) {
        return new ServiceLoader<>(service, null);
    }
}
