/*
 * Gives the hybrid page image actions: taking a photo, resizing, choosing and saving images. Each
 * bridge method reads its arguments from the JSON and hands the work to one ImageHelper built from
 * the container's activity. The helper's callback replies to the page only while the activity is
 * still alive. If the argument object is null, the method sends an error reply with errno and msg
 * instead. Activity and permission results come in through the two handle methods, which pass them
 * to the same helper instance.
 */
package com.didi.sdk.foundation.hybrid.module;

import android.content.Intent;

import com.didi.onehybrid.bridge.HybridMethod;
import com.didi.onehybrid.bridge.JsCallback;
import com.didi.onehybrid.container.HybridContainer;
import com.didi.sdk.foundation.logger.Logger;
import com.zenvinia.driver.hybrid.HybridNavigator;
import com.zenvinia.driver.hybrid.module.AbstractHybridModule;
import com.zenvinia.driver.util.TraceLogger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 图片模块
 *
 */
@HybridNavigator.HybridModule(value = "ImageModule")
public class ImageModule extends AbstractHybridModule {

    /**
     * These codes go back to the page in the errno field. 1 means the JSON arguments were null,
     * and 4 means ImageHelper.saveImage threw.
     */
    static final int ERRNO_ARGS_ARE_EMPTY = 1;
    static final int ERRNO_SAVE_IMAGE_FAILED = 4;

    private static final String TAG = "ImageModule -> ";

    /**
     * All image methods and both result handlers share this one helper, so a result passed to
     * handleActivityResult reaches the instance that started the request.
     */
    private final ImageHelper mImageHelper;

    public ImageModule(HybridContainer container) {
        super(container);
        mImageHelper = new ImageHelper(getActivity());
    }

    /**
     * 拍照
     */
    @HybridMethod(value = "photograph")
    public void photograph(JSONObject jsonObject, final JsCallback callback) {
        if (jsonObject != null) {
            // optInt gives 0 for a missing or non-numeric key, so an absent width, height or
            // quality reaches the helper as 0.
            int width = jsonObject.optInt("width");
            int height = jsonObject.optInt("height");
            int quality = jsonObject.optInt("quality");
            mImageHelper.takePhoto(width, height, quality, new ImageHelper.StringCallback() {
                @Override
                public void onResult(String s) {
                    // The helper may reply after the activity has ended. In that case the image
                    // string is dropped and the page gets no answer.
                    if (isActivityAlive("photograph")) {
                        callback.invoke(new JSONObject(Collections.singletonMap("image", s)));
                    }
                }
            });
        } else {
            invokeArgsEmpty("photograph", callback);
        }
        // This runs on both branches, so the call is traced even when the arguments were null.
        TraceLogger.trace("photograph");
    }

    /**
     * 缩放图片
     */
    @HybridMethod(value = "resizeImage")
    public void resizeImage(JSONObject jsonObject, final JsCallback callback) {
        if (jsonObject != null) {
            int width = jsonObject.optInt("width");
            int height = jsonObject.optInt("height");
            int quality = jsonObject.optInt("quality");
            mImageHelper.resizeImage(width, height, quality, new ImageHelper.StringCallback() {
                @Override
                public void onResult(String s) {
                    if (isActivityAlive("resizeImage")) {
                        callback.invoke(new JSONObject(Collections.singletonMap("image", s)));
                    }
                }
            });
        } else {
            invokeArgsEmpty("resizeImage", callback);
        }
        TraceLogger.trace("resizeImage");
    }

    /**
     * 选择图片
     */
    @HybridMethod(value = "chooseImage")
    public void chooseImage(JSONObject jsonObject, final JsCallback callback) {
        if (jsonObject != null) {
            // The whole JSON object goes to the helper, so the helper decides which keys
            // chooseImage reads.
            mImageHelper.chooseImage(jsonObject, new ImageHelper.StringCallback() {
                @Override
                public void onResult(String s) {
                    if (isActivityAlive("chooseImage")) {
                        callback.invoke(new JSONObject(Collections.singletonMap("image", s)));
                    }
                }
            });
        } else {
            invokeArgsEmpty("chooseImage", callback);
        }
        TraceLogger.trace("chooseImage");
    }

    @HybridMethod(value = "launchScan")
    public void launchQrCodeScanner(JSONObject jsonObject, JsCallback callback) {
        TraceLogger.trace("launchScan");
    }

    @HybridMethod(value = "scanQrCode")
    public void scanQrCodeCommon(JSONObject jsonObject, JsCallback callback) {
        TraceLogger.trace("scanQrCode");
    }

    /**
     * 保存图片
     * @param jsonObject 图片数据
     */
    @HybridMethod(value = "saveImage")
    public void saveImage(JSONObject jsonObject, final JsCallback callback) {
        if (jsonObject != null) {
            // Only exceptions thrown synchronously by saveImage are caught here. A failure the
            // helper reports through the JsonCallback reaches the page as whatever object the
            // helper passes.
            try {
                mImageHelper.saveImage(jsonObject, new ImageHelper.JsonCallback() {
                    @Override
                    public void onResult(JSONObject jsonObject) {
                        if (isActivityAlive("saveImage")) {
                            // The other methods wrap their result under an image key, but here the
                            // helper's JSONObject is forwarded unchanged.
                            callback.invoke(jsonObject);
                        }
                    }
                });
            } catch (Exception e) {
                Logger.getInstance().log(TAG + "saveImage : Failed to save image!");
                Map<String, Object> map = new HashMap<>();
                map.put("errno", ERRNO_SAVE_IMAGE_FAILED);
                map.put("msg", "save image failed");
                // This error reply is sent without the isActivityAlive check used on the success
                // path.
                callback.invoke(new JSONObject(map));
            }
        } else {
            // Builds the same errno 1 reply as invokeArgsEmpty, written out inline.
            Logger.getInstance().log(TAG + "saveImage : Args are empty!");
            Map<String, Object> map = new HashMap<>();
            map.put("errno", ERRNO_ARGS_ARE_EMPTY);
            map.put("msg", "args are empty");
            callback.invoke(new JSONObject(map));
        }
    }

    /**
     * Logs the method name and answers at once with {"errno": 1, "msg": "args are empty"}, without
     * checking that the activity is alive.
     */
    private void invokeArgsEmpty(String method, JsCallback callback) {
        Logger.getInstance().log(TAG + method + " : Args are empty!");
        Map<String, Object> map = new HashMap<>();
        map.put("errno", ERRNO_ARGS_ARE_EMPTY);
        map.put("msg", "args are empty");
        callback.invoke(new JSONObject(map));
    }

    /**
     * Passes activity results straight to the helper, since this module keeps no request state of
     * its own.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        mImageHelper.handleActivityResult(requestCode, resultCode, data);
    }

    public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mImageHelper.handleRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
