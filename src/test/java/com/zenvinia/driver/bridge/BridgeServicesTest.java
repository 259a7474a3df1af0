/*
 * Looks up the FileDirService registered with the SPI ServiceLoader and checks that its root and
 * cache folders exist as directories and that a new file can be created in the root.
 */
package com.zenvinia.driver.bridge;

import static org.junit.Assert.assertTrue;

import com.didi.sdk.business.api.FileDirService;
import com.didichuxing.foundation.spi.ServiceLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The file folders the registered bridge service gives are real folders. */
@RunWith(RobolectricTestRunner.class)
public class BridgeServicesTest {
    @Test(timeout = 60_000)
    public void theRegisteredFileDirServiceGivesTheAppsFolders() throws Exception {
        FileDirService dirs = ServiceLoader.load(FileDirService.class).get();
        File root = dirs.getRootDir();
        File cache = dirs.getCacheDir();
        assertTrue(root.isDirectory() && cache.isDirectory());
        // createNewFile returns false when the name already exists, so this needs a writable root
        // holding no earlier "probe".
        assertTrue(new File(root, "probe").createNewFile());
    }
}
