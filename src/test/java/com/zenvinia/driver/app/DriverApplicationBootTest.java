package com.zenvinia.driver.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Android creates the Application the manifest names, which installs its crash handler. */
@RunWith(RobolectricTestRunner.class)
public class DriverApplicationBootTest {

    @Test
    public void bootCreatesTheManifestApplicationWithItsCrashHandler() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof DriverApplication);
        assertSame(RuntimeEnvironment.getApplication(), DriverApplication.getInstance());
        // the handler is process-wide: a test in another sandbox may have installed its own copy of the class
        assertEquals(CrashHandler.class.getName(), Thread.getDefaultUncaughtExceptionHandler().getClass().getName());
    }
}
