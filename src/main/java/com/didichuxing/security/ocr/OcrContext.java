package com.didichuxing.security.ocr;

import android.widget.Toast;

import com.didichuxing.alphaonesdk.databean.DetectResultBean;

/**
 * What a strategy sees of its capture: the detector that runs it, the best frame it keeps, and
 * the page's toast and message.
 */
public class OcrContext {

    /** A frame kept with the model's result for it. */
    public static class CandidateFrame {
        public final DetectResultBean result;
        public final byte[] data;

        public CandidateFrame(DetectResultBean result, byte[] data) {
            this.result = result;
            this.data = data;
        }
    }

    private final OcrDetector controller;
    private DetectResultBean bestResult;
    private byte[] bestFrame;

    public OcrContext(OcrDetector controller) {
        this.controller = controller;
    }

    public OcrDetector getController() {
        return controller;
    }

    public void saveBestFrame(DetectResultBean result, byte[] frame) {
        bestResult = result;
        bestFrame = frame;
    }

    public DetectResultBean getBestResult() {
        return bestResult;
    }

    public byte[] getBestFrame() {
        return bestFrame;
    }

    public void showToast(String text, int duration) {
        Toast.makeText(controller.getContext(), text, duration).show();
    }

    public void showMessage(String text, int type) {
        controller.showTip(text, type);
    }
}
