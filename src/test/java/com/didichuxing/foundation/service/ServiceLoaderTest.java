package com.didichuxing.foundation.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** ServiceLoader: a service that ServiceRegistry does not register gives no implementation. */
public class ServiceLoaderTest {
    /** A service nobody registers. */
    interface Unregistered {
    }

    @Test
    public void unregisteredServiceGivesNone() {
        ServiceLoader<Unregistered> loader = ServiceLoader.load(Unregistered.class);
        assertNull(loader.get());
        assertNull(loader.get("any"));
        assertFalse(loader.iterator().hasNext());
        assertFalse(com.didichuxing.foundation.spi.ServiceLoader.load(Unregistered.class).iterator().hasNext());
    }
}
