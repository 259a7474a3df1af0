/*
 * Runs a whole verification chain through GreatWallManager against a local Backend whose JSON
 * state scripts the steps each business code gets and how the vehicle-check endpoints answer. Each
 * test seeds that state, queues camera or model input on the capture classes, then calls runChain.
 * runChain starts the chain, launches each activity the app asks for, and drives the main looper
 * until the result callback fires. Tests that must press buttons set onTick, which runChain calls
 * on every loop round against the latest started activity. Assertions then read the merged result
 * and whatever the backend recorded.
 */
package com.didi.greatwall.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.safety.god.manager.GodManager;
import com.didi.safety.god.ui.VideoRecorder;
import com.didi.safety.god2020.ui.RegisterFailedFragment;
import com.didi.safety.god2020.vehicle.VehicleCheckActivity;
import com.didi.sdk.envconfig.HostRouter;
import com.didichuxing.carface.CarFaceCapture;
import com.didichuxing.diface.FaceCapture;
import com.didichuxing.diface.core.DiFaceResult;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvinia.driver.R;
import com.zenvinia.backend.Backend;
import com.didichuxing.alphaonesdk.AlphaCapture;
import com.didichuxing.alphaonesdk.databean.DetectResultBean;
import com.didichuxing.alphaonesdk.databean.bankcard.BankcardResultBean;
import com.didichuxing.alphaonesdk.databean.bankcard.bankcardinner.BankcardDetectBean;
import com.didichuxing.alphaonesdk.databean.doorgod.DoorGodResultBean;
import com.didichuxing.alphaonesdk.databean.doorgod.doorgodinner.DoorGodDetectBean;
import com.didichuxing.alphaonesdk.databean.doorgod.doorgodinner.DoorGodQualityBean;
import com.didichuxing.alphaonesdk.databean.doorgod.doorgodinner.DoorGodScreenBean;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The verification chain as its entry starts it: the backend hands out the steps
 * one by one (a face step, then the end), the face step runs on a stand-in frame, and the caller
 * hears the chain's end with the steps' results merged into one JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class VerificationChainTest {
    private Backend backend;

    @Before
    public void setUp() {
        // Each test gets a fresh backend from the same seed, so recorded uploads and rule checks
        // start empty.
        backend = Backend.start(Backend.DEFAULT_SEED);
        // Gson's lenient parser accepts the single quotes and bare keys. Business codes map to
        // ordered procedure lists whose non-final step names itself as nextProcedureId, and the
        // last step is always an END_FLOW_PROCEDURE.
        backend.state().root().add("great_wall", JsonParser.parseString("{'800002':["
                + "{procedureId:'p1',procedureType:'FACE_SDK_PROCEDURE',procedureParam:{nextProcedureId:'p1',bizCode:800002,sessionId:'s1'}},"
                + "{procedureId:'p2',procedureType:'END_FLOW_PROCEDURE',procedureParam:{}}],"
                + "'800003':[{procedureId:'c1',procedureType:'CARFACE_SDK_PROCEDURE',procedureParam:{nextProcedureId:'c1',sessionId:'s2'}},"
                + "{procedureId:'c2',procedureType:'END_FLOW_PROCEDURE',procedureParam:{}}]}"));
        // The app's host router is pointed at the local backend; tearDown sets it back to null.
        HostRouter.setBackendUrl(backend.url());
    }

    @After
    public void tearDown() {
        // Queued capture input is removed after each test so unused frames cannot reach the next
        // one.
        FaceCapture.clear();
        CarFaceCapture.take();
        AlphaCapture.clear();
        HostRouter.setBackendUrl(null);
        backend.stop();
    }

    @Test(timeout = 60_000)
    public void aFaceStepOnAStandInFrameEndsTheChainWithTheMergedResult() throws Exception {
        // These bytes are the frame the face step consumes; without them the step has nothing to
        // capture.
        FaceCapture.supply(new byte[]{1, 2, 3});
        JSONObject result = runChain(800002);
        // greatId comes from the start parameters in runChain, while the face entry's sessionId
        // comes from procedureParam 's1'.
        assertEquals("g1", result.getString("greatId"));
        assertEquals("s1", result.getJSONObject("face").getString("sessionId"));
        assertEquals(DiFaceResult.ResultCode.SUCCESS.resultCode, result.getJSONObject("face").getInt("code"));
    }

    /** Car face: the car photo goes to the risk gateway, whose verdict joins the result. */
    @Test(timeout = 60_000)
    public void aCarPhotoStepTakesTheRiskGatewaysVerdict() throws Exception {
        // The risk gateway answer is scripted here: a score of 70 against a threshold of 50, and
        // the car-face result is expected to carry that score as its code.
        backend.state().root().add("carface", JsonParser.parseString("{threshold:50,score:70}"));
        CarFaceCapture.supply(new byte[]{4, 5, 6});
        JSONObject result = runChain(800003);
        assertEquals(70, result.getJSONObject("carFace").getInt("code"));
        assertEquals("车辆与登记信息不符", result.getJSONObject("carFace").getString("msg"));
    }

    /**
     * Vehicle photo: the card step opens the vehicle check, the camera's photo is
     * uploaded encrypted to the backend, and once it passes the submit ends the step with the
     * card's OCR data.
     */
    @Test(timeout = 60_000)
    public void aVehiclePhotoIsUploadedAndTheStepEndsWithItsVerdict() throws Exception {
        // Upload code 100000 makes the first upload pass, so the check goes straight to the
        // preview and its submit button.
        vehicleStep("{uploadCode:100000,ocr:{vin:'LVX123'}}");
        // A 64x40 ARGB bitmap is encoded as JPEG so the recorder hands out a decodable photo.
        Bitmap photo = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        VideoRecorder.supply(jpeg.toByteArray());
        // The submit button is clicked only after at least one upload response has arrived and the
        // button is clickable. Clearing onTick afterwards keeps it from being clicked a second
        // time.
        onTick = () -> {
            if (current instanceof VehicleCheckActivity && GodManager.getInstance().getUploadResponses() > 0) {
                View submit = current.findViewById(R.id.btnPreviewConfirm);
                if (submit != null && submit.isClickable()) {
                    submit.performClick();
                    onTick = null;
                }
            }
        };
        JSONObject result = runChain(800004);
        // The first recorded upload holds the card code from cardArray, the keeper id taken from
        // sessionId 'k1', and the image field in its recorded form.
        JsonObject upload = backend.state().root().getAsJsonObject("vehicle_check").getAsJsonArray("uploads").get(0).getAsJsonObject();
        assertEquals("C1", upload.get("cardsImgCode").getAsString());
        assertTrue(upload.get("img1").getAsString().startsWith("(file"));
        assertEquals("k1", upload.get("keeperId").getAsString());
        // The step result wraps the backend's OCR object under its own "ocr" key, hence the nested
        // lookup.
        assertEquals("LVX123", result.getJSONObject("ocr").getJSONObject("ocr").getString("vin"));
    }

    /**
     * VIN check: the upload's VIN names a car the rules turn down (100006 shows the
     * VIN screen); the VIN is read again, and the car model check of the car it now names passes
     * and ends the step with the card's OCR data.
     */
    @Test(timeout = 60_000)
    public void aVinReadAgainFeedsTheCarModelCheckThatEndsTheStep() throws Exception {
        // Upload code 100006 returns car b0, which the rules refuse with 100009. The vins table
        // answers the re-read of LVX123 with brand b1, series s1 and a new car description.
        vehicleStep("{uploadCode:100006,result:{carInfo:'unknown car',vin:'LVX123',brandId:'b0',seriesId:'s0'},"
                + "vins:{LVX123:{carInfo:'Brand One S1',brandId:'b1',seriesId:'s1'}},"
                + "rules:{b0:{code:100009,title:'not allowed'}},ocr:{vin:'LVX123'}}");
        VideoRecorder.supply(photo());
        // One-element arrays let the lambda record state, since captured locals must be
        // effectively final.
        final String[] carInfo = {null};
        final boolean[] regot = {false};
        onTick = () -> {
            // The same btnSkip view changes role, and its text tells which screen is showing. The
            // regot flag limits the re-read click to one.
            TextView reget = current == null ? null : current.findViewById(R.id.btnSkip);
            if (reget != null && !regot[0] && current.getString(R.string.safety_god_upload_preview_btn_reget_vin).contentEquals(reget.getText())) {
                regot[0] = true;
                reget.performClick();
            } else if (reget != null && current.getString(R.string.safety_god_upload_preview_btn_rule_check2).contentEquals(reget.getText())) {
                // The tip field at the rule-check stage should show the carInfo of the re-read
                // VIN, "Brand One S1".
                carInfo[0] = ((TextView) current.findViewById(R.id.tvBugFieldTips)).getText().toString();
                current.findViewById(R.id.btnRetake).performClick();
                onTick = null;
            }
        };
        JSONObject result = runChain(800004);
        assertEquals("Brand One S1", carInfo[0]);
        // Only the first rule check is inspected, and it must use b1/s1 from the re-read rather
        // than b0 from the upload.
        JsonObject check = backend.state().root().getAsJsonObject("vehicle_check").getAsJsonArray("ruleChecks").get(0).getAsJsonObject();
        assertEquals("b1", check.get("brandId").getAsString());
        assertEquals("s1", check.get("seriesId").getAsString());
        assertEquals(100000, result.getJSONObject("ocr").getInt("code"));
        assertEquals("LVX123", result.getJSONObject("ocr").getJSONObject("ocr").getString("vin"));
    }

    /**
     * Rule check and failure: a car model the rules turn down (100009) is retaken,
     * captured and uploaded again; a car that cannot be registered (100008) shows the failure screen
     * with the server's words, and leaving it ends the step as closed by the user.
     */
    @Test(timeout = 60_000)
    public void aTurnedDownCarIsRetakenAndAnUnregistrableOneEndsOnTheFailureScreen() throws Exception {
        // Upload code 100017 sends car b2 to the rule check, and the rules first answer 100009 so
        // the retake path opens.
        vehicleStep("{uploadCode:100017,result:{brandId:'b2',seriesId:'s2'},"
                + "rules:{b2:{code:100009,title:'Model not allowed',body:'Take another car'}}}");
        // Two photos are queued because the retake captures and uploads a second time.
        VideoRecorder.supply(photo());
        VideoRecorder.supply(photo());
        final String[] failure = {null};
        onTick = () -> {
            View skip = current == null ? null : current.findViewById(R.id.llSkipContainer);
            // The fragment in R.id.container tells whether the failure screen has been reached.
            Fragment shown = current == null ? null
                    : ((FragmentActivity) current).getSupportFragmentManager().findFragmentById(R.id.container);
            if (shown instanceof RegisterFailedFragment && shown.getView() != null) {
                // The failure screen's first two child TextViews are read as title and body and
                // joined with "|".
                failure[0] = ((TextView) ((ViewGroup) shown.getView()).getChildAt(0)).getText() + "|"
                        + ((TextView) ((ViewGroup) shown.getView()).getChildAt(1)).getText();
                // Two back presses leave the failure screen and then the check itself, which is
                // what closes the step.
                current.onBackPressed();
                current.onBackPressed();
                onTick = null;
            } else if (skip != null && skip.getVisibility() == View.VISIBLE
                    && current.getString(R.string.safety_god_dialog_retake_second_frag_btn_rephoto)
                            .contentEquals(((TextView) current.findViewById(R.id.btnRetake)).getText())) {
                // The rules are swapped before the retake, so the second rule check returns 100008
                // (cannot register) instead of 100009 again.
                backend.state().root().getAsJsonObject("vehicle_check").add("rules", JsonParser.parseString(
                        "{b2:{code:100008,title:'Cannot register',body:'This car cannot be registered'}}"));
                current.findViewById(R.id.btnRetake).performClick();
            }
        };
        JSONObject result = runChain(800004);
        JsonObject check = backend.state().root().getAsJsonObject("vehicle_check");
        // Two uploads and two rule checks confirm the retake went through the full capture, upload
        // and check again.
        assertEquals(2, check.getAsJsonArray("uploads").size());
        assertEquals(2, check.getAsJsonArray("ruleChecks").size());
        assertEquals("Cannot register|This car cannot be registered", failure[0]);
        // The step reports 102 even though the chain as a whole still ends with code 2 in
        // runChain.
        assertEquals(102, result.getJSONObject("ocr").getInt("code"));
    }

    private void vehicleStep(String check) {
        // Replaces the chain of 800004 with one vehicle step and the end. cardArray is itself a
        // JSON string, so its inner quotes are written \' inside the single-quoted value.
        backend.state().root().add("great_wall", JsonParser.parseString("{'800004':["
                + "{procedureId:'v1',procedureType:'OCR_SDK_PROCEDURE',procedureParam:{nextProcedureId:'v1',bizCode:800004,"
                + "sessionId:'k1',cardArray:'[{cardName:\\'C1\\',cardType:1,cardImgDesc:\\'vehicle licence\\'}]'}},"
                + "{procedureId:'v2',procedureType:'END_FLOW_PROCEDURE',procedureParam:{}}]}"));
        // The given JSON becomes the vehicle_check state: upload code, car result, VIN table,
        // rules and OCR data.
        backend.state().root().add("vehicle_check", JsonParser.parseString(check));
    }

    /**
     * ID card: the card step captures on the camera's frames; a blurred frame is
     * turned down, and of three passing frames the sharpest is kept, cropped to the card.
     */
    @Test(timeout = 60_000)
    public void anIdCardIsCapturedOnItsSharpestPassingFrame() throws Exception {
        // algoType 1 selects the ID card capture for card 'ID'.
        cardStep("[{cardName:\\'ID\\',cardImgDesc:\\'ID card\\',algoType:1}]");
        // The first frame's blur of 0.8 is refused. Of the three passing frames, the third has
        // quality 0.95 and side 90.
        AlphaCapture.supply(idCard(1, 0.9f, 0.8f, 100), photo(), 640, 400);
        AlphaCapture.supply(idCard(1, 0.8f, 0.1f, 100), photo(), 640, 400);
        AlphaCapture.supply(idCard(1, 0.95f, 0.1f, 90), photo(), 640, 400);
        AlphaCapture.supply(idCard(1, 0.85f, 0.1f, 100), photo(), 640, 400);
        JSONObject card = runChain(800005).getJSONObject("doorGod");
        assertEquals(0, card.getInt("code"));
        assertEquals("k5", card.getString("keeperId"));
        // The kept image is cropped to its box: side 90 gives 90*4 = 360 pixels wide, so the width
        // proves the quality-0.95 frame was kept over the side-100 frames.
        byte[] img = Base64.decode(card.getString("img"), Base64.DEFAULT);
        assertEquals(360, BitmapFactory.decodeByteArray(img, 0, img.length).getWidth());
    }

    /** Bank card: a card too far away is turned down, the next one is taken. */
    @Test(timeout = 60_000)
    public void aBankCardTooFarAwayIsTurnedDownAndTheNextOneTaken() throws Exception {
        // algoType 0 selects the bank card path, whose frames are judged on BankcardResultBean.
        cardStep("[{cardName:\\'BANK\\',cardImgDesc:\\'bank card\\',algoType:0}]");
        // Ratio 0.1 is refused as too far away, and ratio 0.3 is accepted.
        AlphaCapture.supply(bankCard(0.1f), photo(), 640, 400);
        AlphaCapture.supply(bankCard(0.3f), photo(), 640, 400);
        JSONObject card = runChain(800005).getJSONObject("doorGod");
        assertEquals(0, card.getInt("code"));
        assertTrue(card.getString("img").length() > 0);
    }

    /**
     * The card's error tips: when the frames run out with the card too far away,
     * the step fails with that code, the summary, and the tip that names the card.
     */
    @Test(timeout = 60_000)
    public void aCardNeverCapturedFailsWithTheTipNamingTheCard() throws Exception {
        // algoType 13 is the card the tip names through R.string.ocr_card_name_id_front.
        cardStep("[{cardName:\\'IDF\\',cardImgDesc:\\'ID card\\',algoType:13}]");
        // Side 20 gives an 80x48 box, too small in both frames, so the queued frames run out
        // without a capture.
        AlphaCapture.supply(idCard(13, 0.9f, 0.1f, 20), photo(), 640, 400);
        AlphaCapture.supply(idCard(13, 0.9f, 0.1f, 20), photo(), 640, 400);
        JSONObject card = runChain(800005).getJSONObject("doorGod");
        assertEquals(3, card.getInt("code"));
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.ocr_summary_rejected), card.getString("msg"));
        // The tip is ocr_error_tip formatted with the card's name string, compared against the
        // app's own resources.
        assertEquals(app.getString(R.string.ocr_error_tip, app.getString(R.string.ocr_card_name_id_front)), card.getString("tip"));
    }

    /**
     * The caller's cards string goes verbatim into cardArray, so its quotes must already be
     * escaped as \'.
     */
    private void cardStep(String cards) {
        backend.state().root().add("great_wall", JsonParser.parseString("{'800005':["
                + "{procedureId:'d1',procedureType:'DOORGOD_SDK_PROCEDURE',procedureParam:{nextProcedureId:'d1',bizCode:800005,"
                + "sessionId:'k5',cardArray:'" + cards + "'}},"
                + "{procedureId:'d2',procedureType:'END_FLOW_PROCEDURE',procedureParam:{}}]}"));
    }

    /** The model's result for a card of the label, with its quality and blur, its box a square of the side's scale. */
    private static DetectResultBean idCard(int label, float quality, float blur, int side) {
        // The box starts at (100,80) and is side*4 wide and side*12/5 tall. Side 100 gives
        // 400x240, and side 90 gives 360x216 after integer division.
        DoorGodDetectBean box = new DoorGodDetectBean();
        box.label = label;
        // Detection confidence is fixed at 0.9, so only quality, blur, label and size vary between
        // frames.
        box.prob = 0.9f;
        box.x1 = 100;
        box.y1 = 80;
        box.x2 = 100 + side * 4;
        box.y2 = 80 + side * 12 / 5;
        DoorGodResultBean result = new DoorGodResultBean();
        result.detection_result = new DoorGodDetectBean[]{box};
        result.quality_result = new DoorGodQualityBean();
        result.quality_result.prob_qualityCar = quality;
        result.quality_result.prob_blurCar = blur;
        result.screen_result = new DoorGodScreenBean();
        DetectResultBean bean = new DetectResultBean();
        bean.doorGodResultBean = result;
        return bean;
    }

    private static DetectResultBean bankCard(float ratio) {
        // The box is always 400x240 at (100,80) with result_flag 1 and complete 1.0, so only the
        // distance ratio decides acceptance.
        BankcardDetectBean box = new BankcardDetectBean();
        box.x1 = 100;
        box.y1 = 80;
        box.x2 = 500;
        box.y2 = 320;
        DetectResultBean bean = new DetectResultBean();
        bean.bankcardResultBean = new BankcardResultBean();
        bean.bankcardResultBean.result_flag = 1;
        bean.bankcardResultBean.complete = 1.0f;
        bean.bankcardResultBean.ratio = ratio;
        bean.bankcardResultBean.detection_result = new BankcardDetectBean[]{box};
        return bean;
    }

    /**
     * A 640x400 JPEG, matching the width and height the tests pass with each AlphaCapture frame.
     */
    private static byte[] photo() {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        return jpeg.toByteArray();
    }

    /**
     * The activity runChain built last; onTick callbacks read it to find views.
     */
    private Activity current;
    /**
     * Runs once per runChain loop round after the looper idles; a callback sets it to null when
     * its script is done.
     */
    private Runnable onTick;

    /** Starts the chain of the business code as its entry does and runs its pages as the app starts them. */
    private JSONObject runChain(int bizCode) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // -1 marks that the callback has not fired yet and keeps the loop running.
        final int[] code = {-1};
        final JSONObject[] result = {null};
        // The start JSON carries greatId, token and bizCode, the last picking which procedure list
        // the backend returns.
        GreatWallManager.getInstance().start(app,
                new JSONObject().put("greatId", "g1").put("token", "t1").put("bizCode", bizCode),
                (resultCode, json) -> {
                    code[0] = resultCode;
                    result[0] = json;
                });
        // A 30 s wall-clock cap ends the loop; the code[0] assertion then fails if the chain never
        // finished.
        long end = System.currentTimeMillis() + 30_000;
        while (code[0] == -1 && System.currentTimeMillis() < end) {
            // Robolectric records startActivity calls instead of launching them, so each recorded
            // intent is built and set up here. current always follows the newest page.
            Intent page = shadowOf(app).getNextStartedActivity();
            if (page != null) {
                current = Robolectric.buildActivity(Class.forName(page.getComponent().getClassName()).asSubclass(Activity.class), page).setup().get();
            }
            // 20 ms of main-looper time runs posted UI work and delayed tasks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (onTick != null) {
                onTick.run();
            }
            // The short real sleep gives worker threads, such as backend requests, time to finish
            // between rounds.
            Thread.sleep(10);
        }
        // Every test expects result code 2 from the chain's end, even when a step inside it
        // failed.
        assertEquals(2, code[0]);
        return result[0];
    }
}
