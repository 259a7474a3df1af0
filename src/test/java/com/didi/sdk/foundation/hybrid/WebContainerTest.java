/*
 * Starts a Backend, boots the app through StartApp.Run with the consent accepted, and signs in the
 * first seeded driver. It then opens a help page through WebNavigator and builds the
 * HybridActivity that call started, keeping its DriverWebView. Each test calls a JS module through
 * the Fusion bridge with invoke(module, method, argsJson, callbackId) and idles the main looper.
 * It then checks a native side effect or the JavaScript last evaluated in the web view, which
 * carries the callback id. The fusion, call and lastJs helpers wrap these steps, and each test
 * names a distinct instrumentedPackages value so it runs in a sandbox of its own.
 */
package com.didi.sdk.foundation.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.didi.onehybrid.container.FusionWebView;
import com.didi.onekeyshare.wechat.WeChatShareSender;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.didi.sdk.foundation.passport.PassportManager;
import com.google.gson.JsonObject;
import com.zenvinia.driver.StartApp;
import com.didi.sdk.business.api.WebNavigator;
import com.didi.sdk.business.view.titlebar.TitleBar;
import com.didi.sdk.foundation.hybrid.util.ViewFinder;
import com.didi.sdk.foundation.hybrid.view.DriverWebView;
import com.didi.sdk.foundation.hybrid.view.HybridActivity;
import com.zenvinia.backend.Backend;
import com.zenvinia.driver.pages.other.picture.PicturePreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * A page opened through WebNavigator, its JS bridge calls, the picture preview.
 * The app is started as StartPathTest starts it: the consent accepted (the JS modules register
 * then) and the driver signed in. The consent manager binds to the first Application of a sandbox,
 * so each test gets a sandbox of its own (its own instrumentation config).
 */
@RunWith(RobolectricTestRunner.class)
public class WebContainerTest {
    /**
     * Set afresh in setUp for each test, and stopped in tearDown.
     */
    private Backend backend;
    private String url;
    private ActivityController<HybridActivity> controller;
    private DriverWebView web;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(Backend.DEFAULT_SEED);
        // Tests compare loaded URLs against this address; relative links resolve against it.
        url = backend.url() + "/help.html";
        StartApp.Run run = new StartApp.Run(System.out);
        Application app = run.boot();
        run.launch("accept");
        JsonObject driver = backend.state().root().getAsJsonArray("drivers").get(0).getAsJsonObject();
        // The same token is written to the backend's driver record and saved in the local login,
        // so the signed-in app's requests carry a token the backend holds for that driver.
        driver.addProperty("token", "t-web");
        PassportManager.getInstance().saveLogin(driver.get("phone").getAsString(), "t-web", "t-web",
                driver.get("uid").getAsLong(), null);
        WebNavigator.getInstance().open(app, url, "Help");
        // open only starts an intent. The activity exists once Robolectric builds it from that
        // intent, and the class check guards that step.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HybridActivity.class.getName(), started.getComponent().getClassName());
        // setup drives the activity through create, start and resume, so the view tree with the
        // web view exists.
        controller = Robolectric.buildActivity(HybridActivity.class, started).setup();
        // Null if the tree holds no DriverWebView; the first test asserts it is present.
        web = new ViewFinder(controller.get().getWindow().getDecorView()).findFirstOfType(DriverWebView.class);
    }

    @After
    public void tearDown() {
        // the signed-in app opened the push connection: a later test's pushes are not for it
        com.didi.sdk.foundation.push.didi.DiPushCenter.INSTANCE.closePushConn();
        backend.stop();
    }

    private FusionWebView.Bridge fusion() {
        // The object registered under FusionWebView.JS_OBJECT; every module call in these tests
        // goes through its invoke.
        return (FusionWebView.Bridge) shadowOf(web).getJavascriptInterface(FusionWebView.JS_OBJECT);
    }

    @Test(timeout = 120_000)
    @Config(instrumentedPackages = "com.didi.sdk.foundation.hybrid.page")
    public void theActivityLoadsThePageWithItsJsObjects() {
        assertNotNull(web);
        // startsWith lets the activity add to the address it loads.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(url));
        assertNotNull(shadowOf(web).getJavascriptInterface("kfDriverAndroidJSBridge"));
        assertNotNull(fusion());
    }

    @Test(timeout = 120_000)
    @Config(instrumentedPackages = "com.didi.sdk.foundation.hybrid.bridge")
    public void aPageCallReachesItsModuleAndTheModuleAnswersThePage() {
        // NavModule.controllerTitle sets the native title bar
        fusion().invoke("NavModule", "controllerTitle", "{\"vctitle\":\"Trip help\"}", "");
        shadowOf(Looper.getMainLooper()).idle();
        TitleBar bar = new ViewFinder(controller.get().getWindow().getDecorView()).findFirstOfType(TitleBar.class);
        assertEquals("Trip help", bar.getTitle());

        // RunningStateModule answers the page's listener when the page goes to the background
        fusion().invoke("RunningStateModule", "viewIsBackground", "{}", "cb7");
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(web).getLastEvaluatedJavascript();
        // appState 1 marks the page as gone to the background.
        assertTrue(js, js.contains("\"cb7\"") && js.contains("\"appState\":1"));
    }

    @Test(timeout = 120_000)
    @Config(instrumentedPackages = "com.didi.sdk.foundation.hybrid.back")
    public void theBackActionAPageGivesWithItsTitleRunsOnTheBackTapOnly() {
        fusion().invoke("NavModule", "controllerTitle", "{\"vctitle\":\"Trip help\",\"jsCallback\":\"onTripBack\"}", "");
        shadowOf(Looper.getMainLooper()).idle();
        // Setting the title with a jsCallback must not run that callback yet. String.valueOf keeps
        // the check from failing on a null last URL.
        assertFalse(String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("onTripBack"));
        TitleBar bar = new ViewFinder(controller.get().getWindow().getDecorView()).findFirstOfType(TitleBar.class);
        // Taps the title bar's left container, the back control.
        bar.findViewById(com.zenvinia.driver.R.id.title_bar_left_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The back action runs as a javascript: URL load of the named function.
        assertEquals("javascript:onTripBack();", shadowOf(web).getLastLoadedUrl());
    }

    @Test(timeout = 120_000)
    @Config(instrumentedPackages = "com.didi.sdk.foundation.hybrid.preview")
    public void theImageBrowserOpensThePicturePreviewWithTheUrls() {
        // A JSON array of two image URLs, kept as a string.
        String urls = "[\"" + backend.url() + "/a.png\",\"" + backend.url() + "/b.png\"]";
        fusion().invoke("ImageBrowser", "showImageBrowser",
                "{\"imageURLs\":" + org.json.JSONObject.quote(urls) + ",\"index\":1}", "");
        shadowOf(Looper.getMainLooper()).idle();
        Intent preview = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PicturePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(urls, preview.getStringExtra("mPictures"));
        // index 1 becomes mCurrentPosition. The -1 default would show the extra is missing.
        assertEquals(1, preview.getIntExtra("mCurrentPosition", -1));
    }

    @Test(timeout = 120_000)
    @Config(instrumentedPackages = "com.didi.sdk.foundation.hybrid.entrance")
    public void theShareEntranceSharesThePageLinkAndAnswersThePage() {
        // initEntrance sets the share data and showEntrance shows it; the check is that the
        // title's right view then has a click listener.
        fusion().invoke("EntranceModule", "initEntrance",
                "{\"share_weixin_appmsg\":{\"share_url\":\"" + url + "\",\"share_title\":\"Help\"}}", "");
        fusion().invoke("EntranceModule", "showEntrance", "{}", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().getTitleRightView().hasOnClickListeners());

        fusion().invoke("EntranceModule", "invokeEntrance", "{}", "cb9");
        shadowOf(Looper.getMainLooper()).idle();
        // The share sender keeps every request sent; the last one is this share.
        List<SendMessageToWX.Req> sent = WeChatShareSender.getSent();
        assertEquals(url, ((WXWebpageObject) sent.get(sent.size() - 1).message.mediaObject).webpageUrl);
        String js = shadowOf(web).getLastEvaluatedJavascript();
        // This module reports status as the string "0", unlike ShareModule's number 0.
        assertTrue(js, js.contains("\"cb9\"") && js.contains("\"status\":\"0\""));
    }

    @Test(timeout = 120_000)
    @Config(instrumentedPackages = "com.didi.sdk.foundation.hybrid.chat")
    public void aMiniProgramSharedToTheChatReachesTheChat() {
        // the page asks for the chat (not Moments)
        fusion().invoke("ShareModule", "shareWeixinAppmsg", "{\"title\":\"T\",\"url\":\"" + url
                + "\",\"isFriendCircle\":false,\"ext\":{\"appId\":\"gh_1\",\"path\":\"pages/a\"}}", "s1");
        shadowOf(Looper.getMainLooper()).idle();
        List<SendMessageToWX.Req> sent = WeChatShareSender.getSent();
        SendMessageToWX.Req req = sent.get(sent.size() - 1);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("gh_1", ((WXMiniProgramObject) req.message.mediaObject).userName);
    }

    @Test(timeout = 120_000)
    @Config(instrumentedPackages = "com.didi.sdk.foundation.hybrid.picture")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureSharedByItsAddressReachesTheChatThenMoments() throws Exception {
        // in the start's graphics mode: the page shares a picture the backend serves to the chat, then the same one to Moments
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // The test runs in native graphics mode, and this 60x30 bitmap is encoded to PNG for the
        // backend to serve.
        android.graphics.Bitmap.createBitmap(60, 30, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        // Locks the state object while adding the file, as request handling in the backend may
        // read the same state.
        synchronized (backend.state()) {
            JsonObject files = new JsonObject();
            // The files map holds Base64 bytes by name; p.png is then fetched from
            // /_files/res/p.png.
            files.addProperty("p.png", java.util.Base64.getEncoder().encodeToString(png.toByteArray()));
            backend.state().root().add("files", files);
        }
        // Left unclosed so each call appends false} for the chat or true} for Moments.
        String image = "{\"imageUrl\":\"" + backend.url() + "/_files/res/p.png\",\"isFriendCircle\":";
        String js = call("ShareModule", "shareWeixinAppmsg", image + "false}", "s1");
        assertTrue(js, js.contains("\"status\":0"));
        js = call("ShareModule", "shareWeixinAppmsg", image + "true}", "s2");
        assertTrue(js, js.contains("\"status\":0"));
        List<SendMessageToWX.Req> sent = WeChatShareSender.getSent();
        SendMessageToWX.Req req = sent.get(sent.size() - 1);
        // The second-to-last request is the chat share and the last is the Moments share of the
        // same picture.
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.get(sent.size() - 2).scene);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(req.message.mediaObject instanceof WXImageObject);
    }

    @Test(timeout = 120_000)
    @Config(instrumentedPackages = "com.didi.sdk.foundation.hybrid.slowpicture")
    public void aPictureOnASlowNetworkDoesNotHoldThePageLong() throws Exception {
        // the picture's server sends a byte every 200 ms, 20 s in all
        com.sun.net.httpserver.HttpServer slow = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        // Declares 100 bytes and writes one every 200 ms, so a full download takes 100 x 200 ms =
        // 20 s.
        slow.createContext("/p.png", exchange -> {
            exchange.sendResponseHeaders(200, 100);
            try (java.io.OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < 100; i++) {
                    out.write(0);
                    out.flush();
                    Thread.sleep(200);
                }
            } catch (Exception ignored) {
            }
        });
        slow.start();
        // The timing covers the call helper, which includes idling the main looper.
        long start = System.currentTimeMillis();
        String js = call("ShareModule", "shareWeixinAppmsg", "{\"title\":\"T\",\"url\":\"" + url + "\",\"imageUrl\":\"http://127.0.0.1:"
                + slow.getAddress().getPort() + "/p.png\"}", "s3");
        long took = System.currentTimeMillis() - start;
        // Stops at once, with no delay for exchanges still running.
        slow.stop(0);
        // the main thread waited a few seconds, then the page was shared by its link
        assertTrue("took " + took, took < 10_000);
        assertTrue(js, js.contains("\"status\":0"));
    }

    @Test(timeout = 120_000)
    @Config(instrumentedPackages = "com.didi.sdk.foundation.hybrid.request")
    public void theRequestPageAndLoginModulesAnswerThePage() {
        // offline already: closing the car counts as done; going online is refused by the start
        // checks (no location or record permission here) and the page hears it failed
        fusion().invoke("RequestModule", "closeCarRequest", "{}", "c1");
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("\"c1\"") && js.contains("\"statCode\":0"));
        // The start checks refuse going online, and the page hears status -1.
        fusion().invoke("RequestModule", "driverOut", "{}", "c2");
        shadowOf(Looper.getMainLooper()).idle();
        js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("\"c2\"") && js.contains("\"status\":-1"));

        // a relative link opens in the same page, resolved against the page's address
        fusion().invoke("PageModule", "openPage", "{\"url\":\"b.html\"}", "");
        shadowOf(Looper.getMainLooper()).idle();
        // b.html resolves against /help.html to backend.url()+"/b.html" and loads in this same web
        // view.
        assertEquals(backend.url() + "/b.html", shadowOf(web).getLastLoadedUrl());

        fusion().invoke("LoginModule", "exitLogin", "{}", "");
        shadowOf(Looper.getMainLooper()).idle();
        // exitLogin clears the signed-in state that setUp saved.
        assertFalse(PassportManager.isLogin());
    }

    /**
     * Invokes, idles the main looper once, and returns the last evaluated script. It fails unless
     * that script names the quoted callback id, so an answer that arrives only after a later step,
     * or an earlier answer to another id, does not pass.
     */
    private String call(String module, String method, String args, String cb) {
        fusion().invoke(module, method, args, cb);
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(module + "." + method + ": " + js, js != null && js.contains("\"" + cb + "\""));
        return js;
    }

    @Test(timeout = 120_000)
    @Config(instrumentedPackages = "com.didi.sdk.foundation.hybrid.business")
    public void theBusinessModuleAndTheLegacyBridgeReachNativeCodeAndAnswer() throws Exception {
        // a fee the page adds goes into the stored bill-fee map
        assertTrue(call("BusinessModule", "addFee", "{\"fee_name\":\"toll\",\"fee\":12.5}", "f1").contains("\"result\":1"));
        // addFee stores the fee in the kf_lock_setting_config preferences as a JSON object under
        // order_bill_fee_map_from_h5, so the fee of 12.5 is read back under its name, toll.
        String map = com.didi.sdk.business.api.PreferenceProvider.getInstance().getPreference("kf_lock_setting_config")
                .getString("order_bill_fee_map_from_h5", null);
        assertEquals(12.5, new org.json.JSONObject(map).getDouble("toll"), 0);

        // the legacy bridge (DidiBridgeAdapter) hands on to BusinessModule: 1 = no record permission
        assertTrue(call("DidiBridgeAdapter", "checkRecordPermis", "{}", "p1").contains("\"result\":1"));
        // a page's legacy callHandler(name, params, callback) reaches the named handler, which answers it
        assertTrue(call("DidiBridgeAdapter", "callHandler", "[\"checkRecordPermis\",{}]", "p2").contains("\"result\":1"));
        // Granting RECORD_AUDIO turns the same check's result from 1 to 0.
        shadowOf(controller.get().getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        assertTrue(call("BusinessModule", "checkRecordPermis", "{}", "p3").contains("\"result\":0"));

        // confirming the recording protocol reaches the record helper, which keeps the grant
        com.didi.sdk.business.audiorecorder.AudioRecordHelper helper = com.didi.sdk.business.audiorecorder.AudioRecordHelper.get();
        call("BusinessModule", "confirmProtocol", "{}", "c1");
        shadowOf(Looper.getMainLooper()).idle();
        // The helper is fetched before the call, and the grant is checked on that same instance.
        assertTrue(helper.getOrderModel().isPermissionGranted());

        // an order the driver does not serve cannot be called
        assertTrue(call("BusinessModule", "callPassengerPhone", "{\"oid\":\"nope\"}", "t1").contains("\"result\":0"));

        // an intercept outside the trip (type 2) waits for the run-success broadcast, then answers
        fusion().invoke("BusinessModule", "doInterceptVerify", "{\"oid\":\"o9\",\"type\":2}", "v1");
        shadowOf(Looper.getMainLooper()).idle();
        String before = shadowOf(web).getLastEvaluatedJavascript();
        // Before the broadcast there must be no answer for v1; the last script may be null or
        // belong to an earlier call.
        assertFalse(before, before != null && before.contains("\"v1\""));
        // Sends the run-success broadcast that the type 2 intercept waits for.
        com.zenvinia.driver.hybrid.module.BusinessModule.senRunSuccessBroadcast();
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(web).getLastEvaluatedJavascript();
        // The answer carries the v1 id, the order id o9 and an errno field.
        assertTrue(js, js.contains("\"v1\"") && js.contains("o9") && js.contains("errno"));
    }

    /**
     * Read afresh on each call, so repeated uses in one assertion see the same latest script.
     */
    private String lastJs() {
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    @Test(timeout = 120_000)
    @Config(instrumentedPackages = "com.didi.sdk.foundation.hybrid.modules")
    public void theEventInfoImageMiniProgramAndOrderModulesAnswerThePage() throws Exception {
        // EventModule: a fired event reaches the page's listener with its data
        fusion().invoke("EventModule", "registerEventListener", "{\"event\":\"driver_evt\"}", "e1");
        shadowOf(Looper.getMainLooper()).idle();
        fusion().invoke("EventModule", "fireEvent", "{\"event\":\"driver_evt\",\"data\":\"hello\"}", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lastJs(), lastJs().contains("\"e1\"") && lastJs().contains("hello"));

        // InfoModule: the signed-in driver, the app, the city
        String phone = backend.state().root().getAsJsonArray("drivers").get(0).getAsJsonObject().get("phone").getAsString();
        assertTrue(call("InfoModule", "getUserInfo", "{}", "i1").contains(phone));
        assertTrue(call("InfoModule", "getAppInfo", "{}", "i2").contains(controller.get().getPackageName()));
        // Only checks that a lat key is present, not its value.
        assertTrue(call("InfoModule", "getLocationInfo", "{}", "i3").contains("\"lat\""));

        // ImageModule: choosing a picture opens the picker, and the picked picture comes back to the page
        fusion().invoke("ImageModule", "chooseImage", "{\"width\":50}", "g1");
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        java.io.File png = java.io.File.createTempFile("pick", ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            android.graphics.Bitmap.createBitmap(80, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(controller.get()).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(png)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lastJs(), lastJs().contains("\"g1\"") && lastJs().contains("\"image\""));
        // The temp file is removed once the page's answer has been checked.
        png.delete();

        // MiniProgramModule: without WeChat on the phone the launch is not sent (errno 1)
        assertTrue(call("MiniProgramModule", "launchWeChatMiniApp", "{\"userName\":\"gh_1\"}", "m1").contains("\"errno\":1"));

        // OrderModule: the order's detail opens its serving screen; the page's detail info closes the page
        String oid = backend.state().root().getAsJsonArray("orders").get(0).getAsJsonObject().get("oid").getAsString();
        call("OrderModule", "checkOrderDetail", "{\"oid\":\"" + oid + "\"}", "o1");
        Intent serving = null;
        // Polls up to 100 x 50 ms = 5 s. It checks both the application and the activity, since
        // the serving screen may be started from either context.
        for (int i = 0; i < 100 && serving == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            serving = shadowOf(controller.get().getApplication()).getNextStartedActivity();
            if (serving == null) {
                serving = shadowOf(controller.get()).getNextStartedActivity();
            }
        }
        assertNotNull(serving);
        // Drops everything up to the last dot, so only the simple class name is compared.
        assertEquals("OrderServingActivity", serving.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        fusion().invoke("OrderModule", "orderDetailInfo", "{\"oid\":\"" + oid + "\",\"isSuccess\":false}", "");
        shadowOf(Looper.getMainLooper()).idle();
        // orderDetailInfo with isSuccess false closes the page, so the activity is finishing.
        assertTrue(controller.get().isFinishing());
    }
}
