package com.zenvinia.driver.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.webkit.WebView;

import com.zenvinia.driver.R;
import com.zenvinia.driver.StartApp;
import com.zenvinia.driver.launcher.privacy.PrivacyProtocolActivity;
import com.zenvinia.driver.launcher.privacy.PrivacyProtocolRejectedHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;

/**
 * On a fresh install the launcher shows the consent dialog; refusing opens the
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

    /**
     * The consent dialog's link opens the protocol page; a link in that page to an address that no
     * app here opens leaves the page up instead of ending the app.
     */
    @Test
    public void aProtocolPageLinkThatNoAppOpensLeavesThePageUp() throws Exception {
        StartApp.signOut();
        StartApp.Run run = new StartApp.Run(System.out);
        run.startBackend(SEED);
        try {
            run.boot();
            run.launch("none");
            // as on a device: a start no installed app takes fails
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            ShadowDialog.getLatestDialog().findViewById(R.id.linkView).performClick();
            Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(PrivacyProtocolActivity.class.getName(), page.getComponent().getClassName());
            PrivacyProtocolActivity activity = Robolectric.buildActivity(PrivacyProtocolActivity.class, page).setup().get();
            WebView web = activity.findViewById(R.id.wv_content);
            // the page's link, as the WebView hands it over when tapped
            String link = "openbrowse://open?uri=" + Uri.encode("market://details?id=com.example.none");
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
            assertFalse(activity.isFinishing());
        } finally {
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
            run.stopBackend();
        }
    }

    private static final class ExitCalled extends SecurityException {
    }
}
