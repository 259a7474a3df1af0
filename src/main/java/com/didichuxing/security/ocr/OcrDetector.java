package com.didichuxing.security.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didichuxing.alphaonesdk.AlphaCapture;
import com.didichuxing.alphaonesdk.databean.DetectResultBean;

/**
 * Runs one card capture: takes the camera's frames with the model's results, asks the strategy
 * whether each passes and what to tell the user, and ends with the kept frame cropped to the card
 * or, when the frames run out first, with the error presenter's tips and the strategy's summary.
 */
public class OcrDetector {

    /** Switches and thresholds of a capture. */
    public static class Config {
        public boolean algoModelSwitch = true;
        public boolean screenModelSwitch;
        public int algoType;
        public float dectConf = 0.5f;
        public float blurThreshold = 0.5f;
        public float reflectiveScore = 0.5f;
        public float screenLicenseScore = 0.5f;
        /** Share of the frame the card covers: at or below toFarScore is too far, at or above toCloseScore too close. */
        public float toFarScore = 0.1f;
        public float toCloseScore = 0.9f;
    }

    /** What the capture tells its page. */
    public interface Listener {
        void onTip(String text);

        void onVoice(int resId);

        void onCaptured(Bitmap card);

        void onFailed(int code, String summary);
    }

    private final Context context;
    private final GuideResponseResult.Card card;
    private final Config config;
    private final Listener listener;
    private final OcrContext ocrContext;
    private OcrBasePresenter strategy;
    private OcrBasePresenter errorPresenter;
    private OcrContext.CandidateFrame[] screenCandidates;
    private int lastCode;

    public OcrDetector(Context context, GuideResponseResult.Card card, Config config, Listener listener) {
        this.context = context;
        this.card = card;
        this.config = config;
        this.listener = listener;
        this.ocrContext = new OcrContext(this);
    }

    public void setStrategy(OcrBasePresenter strategy) {
        this.strategy = strategy;
    }

    public void setErrorPresenter(OcrBasePresenter errorPresenter) {
        this.errorPresenter = errorPresenter;
    }

    public OcrContext getOcrContext() {
        return ocrContext;
    }

    public Context getContext() {
        return context;
    }

    public Config getConfig() {
        return config;
    }

    public GuideResponseResult.Card getCardConfig() {
        return card;
    }

    public void showTip(String text, int type) {
        listener.onTip(text);
    }

    public void playVoice(int resId) {
        listener.onVoice(resId);
    }

    public void applyResource(int resId) {
        listener.onVoice(resId);
    }

    /** The box lies inside the frame. */
    public boolean isInFrame(int width, int height, int x1, int y1, int x2, int y2) {
        return x1 >= 0 && y1 >= 0 && x2 <= width && y2 <= height && x1 < x2 && y1 < y2;
    }

    /** The share of the frame that the box covers. */
    public float getDistanceScore(int width, int height, int x1, int y1, int x2, int y2) {
        return (float) (x2 - x1) * (y2 - y1) / ((float) width * height);
    }

    public String getDetectInfo() {
        return strategy.getSummaryText();
    }

    /** Runs the capture on the frames the camera has. */
    public void start() {
        strategy.showStartTip();
        strategy.showAlgoHint();
        strategy.onDetectStart();
        AlphaCapture.Frame frame;
        while ((frame = AlphaCapture.take()) != null) {
            if (onFrame(frame.result, frame.image, frame.width, frame.height)) {
                return;
            }
        }
        if (errorPresenter != null) {
            errorPresenter.applyErrorResource();
            errorPresenter.showErrorTips();
        }
        listener.onFailed(lastCode, strategy.getSummaryText());
    }

    /** One frame; true once the capture has its card. With the model off, a frame is taken as it is. */
    private boolean onFrame(DetectResultBean bean, byte[] data, int width, int height) {
        if (strategy.isModelDisabled()) {
            ocrContext.saveBestFrame(bean, data);
        } else {
            if (strategy.acceptFrame(bean, width, height, false)) {
                return false;
            }
            screenCandidates = strategy.updateScreenCandidates(screenCandidates, bean, data);
            boolean good = strategy.isFrameAccepted(bean, width, height);
            lastCode = strategy.getResultCode(bean, width, height);
            String feedback = strategy.getFeedbackText(bean, width, height);
            if (feedback != null) {
                showTip(feedback, 0);
            }
            if (strategy.updateBestFrames(good, bean, data)) {
                return false;
            }
        }
        byte[] best = ocrContext.getBestFrame();
        if (best == null) {
            return false;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(best, 0, best.length);
        listener.onCaptured(strategy.cropTarget(bitmap, bitmap, ocrContext.getBestResult()));
        return true;
    }
}
