package com.didi.safety.god.manager;

import android.app.Activity;

import com.didi.sec.algo.AlgoResult;
import com.didi.sec.algo.CardDetector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The vehicle check session: its config, the card detector, and the one listener that hears how
 * the check ends (OCR info on success, or an exit code with its reason).
 */
public final class GodManager {
    /** Hears the end of a check. */
    public interface Listener {
        void onFinished(int code, JSONObject result);
    }

    /** The capture settings: detection threshold, mark mode, preview and scan frame. */
    public static class Config {
        public float confidenceThreshold = 0.5f;
        public int markMode;
        public boolean uploadScreens;
        public float previewWidth = 1280f;
        public float previewHeight = 720f;
        public float scanLeft = 160f;
        public float scanTop = 90f;
        public float scanRight = 1120f;
        public float scanBottom = 630f;
    }

    private static final GodManager INSTANCE = new GodManager();
    private Config config = new Config();
    private Listener listener;
    private String mode = "";
    private int uploadResponses;

    private GodManager() {
    }

    public static GodManager getInstance() {
        return INSTANCE;
    }

    public synchronized void start(Config config, String mode, Listener listener) {
        this.config = config == null ? new Config() : config;
        this.mode = mode == null ? "" : mode;
        this.listener = listener;
        this.uploadResponses = 0;
    }

    public Config getConfig() {
        return config;
    }

    public String getMode() {
        return mode;
    }

    public AlgoResult detect(byte[] rgba, int width, int height) {
        return CardDetector.detect(rgba, width, height);
    }

    public int markImage(byte[] src, int width, int height, byte[] dst, int cardType) {
        return CardDetector.mark(src, width, height, dst, cardType);
    }

    /** Counts the upload replies of this check. */
    public synchronized void onUploadResponse(Activity activity) {
        uploadResponses++;
    }

    public synchronized int getUploadResponses() {
        return uploadResponses;
    }

    /** The check passed: the OCR data of the card ends it with code 100000. */
    public void onOcrSuccess(JSONObject data) {
        finish(100000, data == null ? new JSONObject() : data);
    }

    /** A card without OCR was collected: ends the check with code 100000. */
    public void onCollectSuccess(String cardName) {
        JSONObject json = new JSONObject();
        try {
            json.put("collectType", cardName);
        } catch (JSONException e) {
            // plain values
        }
        finish(100000, json);
    }

    public void exit(int code, String msg) {
        exit(code, msg, null);
    }

    public void exit(int code, String msg, String fieldMiss) {
        JSONObject json = new JSONObject();
        try {
            json.put("msg", msg);
            if (fieldMiss != null) {
                json.put("fieldMiss", fieldMiss);
            }
        } catch (JSONException e) {
            // plain values
        }
        finish(code, json);
    }

    public void notifyPreview(int step) {
        notifyPreview(step, null);
    }

    /** In preview mode each step (3 OCR, 4 upload quit) is told to the listener too. */
    public void notifyPreview(int step, JSONObject data) {
        com.didi.safety.god.util.LogUtils.info("preview step " + step + " " + data);
    }

    private void finish(int code, JSONObject json) {
        Listener l;
        synchronized (this) {
            l = listener;
            listener = null;
        }
        if (l != null) {
            l.onFinished(code, json);
        }
    }
}
