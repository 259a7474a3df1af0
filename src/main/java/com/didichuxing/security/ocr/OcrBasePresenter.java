package com.didichuxing.security.ocr;

import android.graphics.Bitmap;

import com.didichuxing.alphaonesdk.databean.DetectResultBean;

/**
 * A card's capture rules, asked by OcrDetector for each frame: whether the model's result is
 * complete, whether the frame passes, the feedback for it, and which frames are kept. A strategy
 * overrides what its card needs; an error presenter only the error members.
 */
public class OcrBasePresenter {
    protected final OcrContext ocrContext;

    public OcrBasePresenter(OcrContext context) {
        this.ocrContext = context;
    }

    /** True when the result cannot be classified, so the frame is skipped. */
    public boolean acceptFrame(DetectResultBean bean, int width, int height, boolean isShake) {
        return true;
    }

    public void showStartTip() {
    }

    public boolean isModelDisabled() {
        return false;
    }

    public boolean isFrameAccepted(DetectResultBean bean, int width, int height) {
        return false;
    }

    public String getFeedbackText(DetectResultBean bean, int width, int height) {
        return null;
    }

    public int getResultCode(DetectResultBean bean, int width, int height) {
        return 0;
    }

    public OcrContext.CandidateFrame[] updateScreenCandidates(OcrContext.CandidateFrame[] compare, DetectResultBean newResult, byte[] newData) {
        return compare;
    }

    public float getMaxLicenseScore() {
        return 0;
    }

    public boolean isBetterQuality(DetectResultBean oldResult, DetectResultBean result) {
        return false;
    }

    public void onDetectStart() {
    }

    /**
     * Keeps the frames a capture ends with; true while it waits for more. By default a passing
     * frame is the one kept.
     */
    public boolean updateBestFrames(boolean isGood, DetectResultBean result, byte[] data) {
        if (isGood) {
            ocrContext.saveBestFrame(result, data);
        }
        return false;
    }

    public int getDetectType() {
        return 0;
    }

    public boolean isScreenModelEnabled(int index) {
        return false;
    }

    public void showAlgoHint() {
    }

    public String getSummaryText() {
        return null;
    }

    public Bitmap cropTarget(Bitmap bitmap, Bitmap reuse, DetectResultBean result) {
        return bitmap;
    }

    public void applyErrorResource() {
    }

    public void showErrorTips() {
    }
}
