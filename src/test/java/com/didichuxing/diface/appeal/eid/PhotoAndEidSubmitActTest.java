/*
 * Builds PhotoAndEidSubmitAct from the intent its start method fires and takes a photo from a
 * supplied JPEG. It then runs the eID pages the screen starts and checks what reaches the backend.
 * setUp seeds the backend's eid guide, points HostRouter at the backend and takes the photo, so
 * each test begins with the photo taken and the eID unread. waitFor builds each activity the app
 * starts, keeps the newest one in page and taps its buttons until a condition holds. tearDown
 * clears the static FaceCapture and EidCardReader suppliers and the backend URL.
 */
package com.didichuxing.diface.appeal.eid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.didi.sdk.envconfig.HostRouter;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didichuxing.diface.FaceCapture;
import com.didichuxing.security.eid.EidCardReader;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvinia.backend.Backend;
import com.zenvinia.driver.R;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * eID and appeal: the appeal screen takes a photo (stand-in camera) and reads the
 * eID: the session and the guide's card come from the risk gateway through EidApi, the guide page
 * and the reading page take the stand-in reader's reading, which is recorded at the gateway; only
 * then are both submitted to the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoAndEidSubmitActTest {
    private Backend backend;
    private ActivityController<PhotoAndEidSubmitAct> controller;
    private PhotoAndEidSubmitAct act;
    /**
     * The newest activity waitFor built from a started intent; it stays null until one is started,
     * and tests read it after waitFor returns.
     */
    private Activity page;

    @Before
    public void setUp() {
        backend = Backend.start(Backend.DEFAULT_SEED);
        // Gson's JsonParser accepts this lenient form with unquoted names and single quotes; the
        // guide object holds the card text and colours the eID guide shows.
        backend.state().root().add("eid", JsonParser.parseString(
                "{guide:{cardName:'EID',cardImgDesc:'Read your eID',hintWritingTitle:'Hold it to the phone',"
                        + "viewColor:{themeColor:'#FF7E33',gradientStartColor:'#FF7E33',gradientEndColor:'#FF5A33'}}}"));
        HostRouter.setBackendUrl(backend.url());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoAndEidSubmitAct.start(host, new EidSubmitParam(800005, "s1", "a1", "t1"));
        // The activity is built from the intent start queued on the host, so it receives the
        // EidSubmitParam values.
        controller = Robolectric.buildActivity(PhotoAndEidSubmitAct.class, shadowOf(host).getNextStartedActivity()).setup();
        act = controller.get();
        Bitmap photo = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The JPEG must be supplied before the tap below, since the tap is what takes the photo.
        FaceCapture.supply(jpeg.toByteArray());
        act.findViewById(R.id.dface_progress_iv_image).performClick();
        // Idling runs the work the tap posted, so the photo is in place when each test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // These suppliers are static, so clearing them keeps a photo or reading from leaking into
        // the next test.
        FaceCapture.clear();
        EidCardReader.clear();
        HostRouter.setBackendUrl(null);
        backend.stop();
    }

    @Test(timeout = 60_000)
    public void aPhotoAndAReadEidAreSubmittedToTheBackend() throws Exception {
        final View submit = act.findViewById(R.id.dface_btn);
        assertEquals(View.INVISIBLE, act.findViewById(R.id.dface_progress_iv_hint).getVisibility());
        // The submit stays off until an eID is read, even with the photo taken.
        assertFalse(submit.isEnabled());
        EidCardReader.supply("card-reading-1");
        act.findViewById(R.id.iv_eid_start).performClick();
        // The guide page's action button and then the reading page's button are tapped as each
        // page shows them.
        waitFor(submit::isEnabled, R.id.guideActionBtn, R.id.actionBtn);
        // The first eid record is the reading just made, tied to the appeal session a1 given in
        // setUp.
        JsonObject record = backend.state().root().getAsJsonObject("eid").getAsJsonArray("records").get(0).getAsJsonObject();
        assertEquals("a1", record.get("appealSessionId").getAsString());
        assertEquals("card-reading-1", record.get("reading").getAsString());

        submit.performClick();
        waitFor(() -> act.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AlertDialogFragment));
        JsonObject appeal = backend.state().root().getAsJsonObject("face_appeal").getAsJsonArray("appeals").get(0).getAsJsonObject();
        assertTrue(appeal.get("userImage").getAsString().startsWith("(file"));
        // bizCode arrives as the string 800005, the number passed in EidSubmitParam.
        assertEquals("800005", appeal.get("bizCode").getAsString());
    }

    /** A card that is not read leaves the reading page in its failed state; closing it keeps the submit off. */
    @Test(timeout = 60_000)
    public void anUnreadCardKeepsTheSubmitOff() throws Exception {
        // No reading is supplied here, so the reader has nothing to return.
        act.findViewById(R.id.iv_eid_start).performClick();
        waitFor(() -> page != null && page.findViewById(R.id.resultTv) != null
                && page.findViewById(R.id.resultTv).getVisibility() == View.VISIBLE, R.id.guideActionBtn, R.id.actionBtn);
        page.findViewById(R.id.closeIv).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertFalse(act.findViewById(R.id.dface_btn).isEnabled());
        // A failed read records nothing at the backend, so the eid object has no records key at
        // all.
        assertFalse(backend.state().root().getAsJsonObject("eid").has("records"));
    }

    /** The result dialog, after the screen is turned (the activity recreated), still offers its done button. */
    @Test(timeout = 60_000)
    public void theResultDialogKeepsItsDoneButtonWhenTheScreenTurns() throws Exception {
        final View submit = act.findViewById(R.id.dface_btn);
        EidCardReader.supply("card-reading-2");
        act.findViewById(R.id.iv_eid_start).performClick();
        waitFor(submit::isEnabled, R.id.guideActionBtn, R.id.actionBtn);
        submit.performClick();
        waitFor(() -> act.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AlertDialogFragment));

        // recreate destroys and rebuilds the activity as turning the screen does, so the dialog
        // fragment must come back from saved state.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // findFirst().get() throws if no AlertDialogFragment was restored, which fails the test.
        AlertDialogFragment restored = (AlertDialogFragment) controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AlertDialogFragment).findFirst().get();
        View done = ((AlertDialog) restored.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(done != null && done.isShown());
        // Compares against the string resource, so the check follows whatever dface_done holds.
        assertEquals(act.getString(R.string.dface_done), ((android.widget.Button) done).getText().toString());
    }

    /** Runs the pages the app starts, tapping the first visible and enabled of the given buttons, until done. */
    private void waitFor(BooleanSupplier done, int... taps) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // 20 s is the overall limit; each round advances the main looper by 20 ms and sleeps 10 ms
        // of real time for background threads.
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                // Each started intent becomes the new page; asSubclass throws if the named class
                // is not an Activity.
                page = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (int id : taps) {
                // A finishing page is skipped, so no tap lands on a page that is closing.
                View b = page == null || page.isFinishing() ? null : page.findViewById(id);
                if (b != null && b.getVisibility() == View.VISIBLE && b.isEnabled()) {
                    b.performClick();
                    // At most one tap per round, tried in the order the ids were given, so the
                    // next page can appear before another tap.
                    break;
                }
            }
            Thread.sleep(10);
        }
        // Fails if the 20 s ran out before done held.
        assertTrue(done.getAsBoolean());
    }
}
