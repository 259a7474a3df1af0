package com.zenvinia.driver.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.os.Process;

import com.zenvinia.driver.StartApp;
import com.zenvinia.driver.launcher.privacy.PrivacyProtocolRejectedHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;

/**
 * Issue 3, job 2: on a fresh install the launcher shows the consent dialog; refusing opens the
 * rejected home, cancelling ends the app. The consent manager is one per process and binds to the
 * first Application it sees; {@link StartApp.Run#boot} hands it this test's, as a fresh install.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherConsentTest {
    private static final String SEED = "stubs/backend/seed.json";

    @Test
    public void consentRefusedOpensTheRejectedHomeAndCancelledEndsTheApp() throws Exception {
        // a fresh install: no driver signed in
        StartApp.signOut();
        StartApp.Run run = new StartApp.Run(System.out);
        run.startBackend(SEED);
        try {
            run.boot();
            Activity last = run.launch("refuse");
            assertEquals(PrivacyProtocolRejectedHomeActivity.class, last.getClass());

            run.launch("none");
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertNotNull("the consent dialog shows again while unsigned", dialog);
            assertTrue(dialog.isShowing());
            assertEquals(LauncherActivity.class, run.last().getClass());
            SecurityManager before = System.getSecurityManager();
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(Permission perm) {
                }

                @Override
                public void checkExit(int status) {
                    throw new ExitCalled();
                }
            });
            try {
                dialog.cancel();
                ShadowLooper.idleMainLooper();
                fail("cancelling consent should end the app");
            } catch (ExitCalled expected) {
                assertTrue(ShadowProcess.wasKilled(Process.myPid()));
            } finally {
                System.setSecurityManager(before);
            }
        } finally {
            run.stopBackend();
        }
    }

    private static final class ExitCalled extends SecurityException {
    }
}
