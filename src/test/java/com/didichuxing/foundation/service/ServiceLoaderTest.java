/*
 * Checks how service lookup behaves under Robolectric, in three independent tests. An interface
 * with no implementation must give null from both get calls and an empty iterator, from this
 * package's loader and from the spi package's loader alike. Iterating ProcedureBundleBuilder must
 * yield exactly four builder classes in a fixed order. A string written through PreferenceProvider
 * must be readable through StorageFactory under the same store name.
 */
package com.didichuxing.foundation.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.didi.greatwall.frame.component.procedure.CarfaceBundleBuilder;
import com.didi.greatwall.frame.component.procedure.DoorgodBundleBuilder;
import com.didi.greatwall.frame.component.procedure.FaceBundleBuilder;
import com.didi.greatwall.frame.component.procedure.OcrBundleBuilder;
import com.didi.greatwall.frame.component.procedure.ProcedureBundleBuilder;
import com.didi.sdk.business.api.PreferenceProvider;
import com.didi.sdk.foundation.storage.StorageFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The service layer's rules: facades, registry order, unregistered services. */
@RunWith(RobolectricTestRunner.class)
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
        // The spi package has its own loader, and this checks that it also finds nothing for the
        // interface.
        assertFalse(com.didichuxing.foundation.spi.ServiceLoader.load(Unregistered.class).iterator().hasNext());
    }

    @Test
    public void serviceWithSeveralImplementationsGivesThemInRegistryOrder() {
        List<Class<?>> found = new ArrayList<>();
        for (ProcedureBundleBuilder b : ServiceLoader.load(ProcedureBundleBuilder.class)) {
            found.add(b.getClass());
        }
        // List equality compares both order and length, so a reordered, missing or extra
        // implementation fails the test.
        assertEquals(Arrays.asList(CarfaceBundleBuilder.class, FaceBundleBuilder.class,
                DoorgodBundleBuilder.class, OcrBundleBuilder.class), found);
    }

    @Test
    public void facadeReachesItsRegisteredProvider() {
        PreferenceProvider.getInstance().getPreference("service-test").putString("k", "v");
        // This passes only if both entry points open the same store named "service-test". The null
        // default would appear as the mismatch if the value never arrived.
        assertEquals("v", new StorageFactory().open("service-test").getString("k", null));
    }
}
