/*
 * Drives shares through ShareManager and through the ShareServiceProvider found by ServiceLoader,
 * each from a live FragmentActivity, and inspects the last SendMessageToWX.Req that
 * WeChatShareSender recorded. The sent list is cleared before each test and the activity torn down
 * after it, so lastSent only sees this test's requests. Listener callbacks are appended to heard
 * as text, which lets one assertion check both which events fired and their order.
 */
package com.didi.sdk.foundation.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.didi.onekeyshare.wechat.WeChatShareSender;
import com.didi.sdk.business.api.ShareManager;
import com.didi.sdk.business.api.ShareServiceProvider;
import com.didichuxing.foundation.service.ServiceLoader;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares through the share facade and the registered ShareServiceProvider reach
 * WeChat (the stand-in records each request): a link to a chat, a mini program to Moments, an image.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {
    private ActivityController<FragmentActivity> controller;
    private final List<String> heard = new ArrayList<>();

    /**
     * onError records only type and drops shareType.
     */
    private final ShareServiceProvider.ShareListener listener = new ShareServiceProvider.ShareListener() {
        @Override public void onStart(int type) { heard.add("start " + type); }
        @Override public void onComplete(int type) { heard.add("complete " + type); }
        @Override public void onCancel(int type) { heard.add("cancel " + type); }
        @Override public void onError(int type, int shareType) { heard.add("error " + type); }
    };

    @Before
    public void setUp() {
        WeChatShareSender.clearSent();
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
    }

    @After
    public void tearDown() {
        // The activity passes through pause and stop before destroy.
        controller.pause().stop().destroy();
    }

    private SendMessageToWX.Req lastSent() {
        // Idling first runs any send posted to the main looper; if nothing was recorded, get(-1)
        // throws.
        shadowOf(Looper.getMainLooper()).idle();
        List<SendMessageToWX.Req> sent = WeChatShareSender.getSent();
        return sent.get(sent.size() - 1);
    }

    @Test(timeout = 60_000)
    public void aLinkAMiniProgramAndAnImageReachWeChat() throws Exception {
        ShareServiceProvider.ShareModel model = new ShareServiceProvider.ShareModel();
        // Only the friends model is filled, which sends to a chat session and reports share type 0
        // to the listener.
        model.mShareWXFriends = new ShareServiceProvider.ShareModel.WXModel();
        model.mShareWXFriends.share_title = "Invite";
        model.mShareWXFriends.share_url = "http://127.0.0.1/invite";
        ShareManager.getInstance().share(controller.get(), model, listener);
        SendMessageToWX.Req link = lastSent();
        assertEquals(SendMessageToWX.Req.WXSceneSession, link.scene);
        assertEquals("http://127.0.0.1/invite", ((WXWebpageObject) link.message.mediaObject).webpageUrl);
        assertEquals("[start 0, complete 0]", heard.toString());

        ShareServiceProvider service = ServiceLoader.load(ShareServiceProvider.class).get();
        // miniprogramType is given as the string 2 and arrives as the int 2 on the object.
        JSONObject mini = new JSONObject().put("appId", "gh_1").put("path", "pages/a").put("miniprogramType", "2");
        // Type 1 goes to the Moments timeline, with the mini program as the media object.
        service.shareWithImageUrl(1, controller.get(), "T", "C", "http://127.0.0.1/m", null, mini, listener);
        SendMessageToWX.Req program = lastSent();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, program.scene);
        WXMiniProgramObject object = (WXMiniProgramObject) program.message.mediaObject;
        assertEquals("gh_1", object.userName);
        assertEquals("pages/a", object.path);
        assertEquals(2, object.miniprogramType);

        Bitmap shot = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // Type 0 with a bitmap sends an image object.
        service.shareWithBitmap(0, controller.get(), "S", null, null, shot, null, listener);
        assertTrue(lastSent().message.mediaObject instanceof WXImageObject);
    }
}
