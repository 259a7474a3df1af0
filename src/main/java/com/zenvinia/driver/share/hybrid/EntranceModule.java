/*
 * Lets web pages in a hybrid container control the share entrance. initEntrance parses the page's
 * JSON into a ShareModel and hands it to the container. showEntrance shows the entrance only if
 * that model has a channel, and hideEntrance hides it. shareSlideUp/invokeEntrance opens the share
 * panel with the stored model. Because the model lives in a field, initEntrance must run first for
 * the other calls to have data.
 */
package com.zenvinia.driver.share.hybrid;

import com.didi.onehybrid.bridge.HybridMethod;
import com.didi.onehybrid.bridge.JsCallback;
import com.didi.onehybrid.container.HybridContainer;
import com.didi.onekeyshare.callback.ShareCallback;
import com.didi.onekeyshare.entity.SharePlatform;
import com.zenvinia.driver.hybrid.HybridNavigator;
import com.zenvinia.driver.hybrid.module.AbstractHybridModule;
import com.zenvinia.driver.share.model.ShareModel;
import com.zenvinia.driver.util.TraceLogger;

import org.json.JSONException;
import org.json.JSONObject;

@HybridNavigator.HybridModule(value = "EntranceModule")
public class EntranceModule extends AbstractHybridModule {

    private ShareModel mShareModel;

    public EntranceModule(HybridContainer hybridContainer) {
        super(hybridContainer);
    }

    @HybridMethod(value = "initEntrance")
    public void initEntrance(JSONObject param, final JsCallback callback) {
        TraceLogger.log("initEntrance");
        if (param != null) {
            // fromJson3 returns an empty model rather than throwing on bad JSON; a null param
            // keeps whatever model was stored before.
            mShareModel = ShareModel.fromJson3(param);
            getHybridContainer().setShareModule(mShareModel);
        }
    }

    @HybridMethod(value = "showEntrance")
    public void showEntrance(JSONObject param, final JsCallback callback) {
        TraceLogger.log("showEntrance");
        // With no valid model the call does nothing, and showEntrance never answers the callback
        // in either case.
        if (isShareModelValid()) {
            getHybridContainer().showShareEntrance();
        }
    }

    @HybridMethod(value = "hideEntrance")
    public void hideEntrance(JSONObject param, final JsCallback callback) {
        TraceLogger.log("hideEntrance");
        getHybridContainer().hideShareEntrance();
    }

    @HybridMethod(value = {"shareSlideUp", "invokeEntrance"})
    public void shareSlideUp(JSONObject param, final JsCallback callback) {
        TraceLogger.log("invokeEntrance");
        // The listener stays null when the page passed no callback, so the panel opens without
        // reporting any result.
        ShareCallback.ShareResultListener iShareResultListener = null;
        if (callback != null) {
            iShareResultListener = new ShareCallback.ShareResultListener() {
                @Override
                public void onComplete(SharePlatform platform) {
                    // Completion reports status "0" and error reports "1"; onCancel is empty, so a
                    // cancelled share sends the page nothing.
                    setShareResult("0", callback);
                }

                @Override
                public void onError(SharePlatform platform) {
                    setShareResult("1", callback);
                }

                @Override
                public void onCancel(SharePlatform platform) {

                }
            };
        }
        // mShareModel is passed as is, which is null if initEntrance never ran with a parameter.
        getHybridContainer().showSharePanel(mShareModel, iShareResultListener);
    }

    private void setShareResult(String status, JsCallback callback) {
        if (callback != null) {
            try {
                JSONObject ret = new JSONObject();
                ret.put("status", status);
                // The result is sent only while the activity is alive; a JSONException from put is
                // swallowed and nothing is sent.
                if (isActivityAlive("invokeEntrance")) {
                    callback.onResult(ret);
                }
            } catch (JSONException e) {

            }
        }
    }

    private boolean isShareModelValid() {
        // Valid means the JSON held at least one of the WeChat friends, WeChat moments, SMS or
        // buttons entries.
        return mShareModel != null && (mShareModel.mShareWXFriends != null ||
                mShareModel.mShareWXCircle != null || mShareModel.mShareSMS != null || mShareModel.channelModels != null);
    }

}
