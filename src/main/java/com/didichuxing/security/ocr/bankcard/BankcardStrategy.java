/*
 * Grades bank-card detector output frame by frame into one of six states, and derives from that
 * state a pass decision, a feedback string with a voice prompt, and a numeric result code.
 * acceptFrame calls classifyFrame for result_flag 0 or 1 and stores the outcome in the state
 * field. isFrameAccepted, getFeedbackText and getResultCode only read that field, so they reflect
 * the last classified frame and must follow acceptFrame for the current one.
 */
package com.didichuxing.security.ocr.bankcard;

import android.graphics.Bitmap;

import com.didi.safety.onesdk.res.StringResUtils;
import com.didi.safety.onesdk.util.BitmapUtils;
import com.didichuxing.alphaonesdk.databean.DetectResultBean;
import com.didichuxing.alphaonesdk.databean.bankcard.BankcardResultBean;
import com.didichuxing.alphaonesdk.databean.bankcard.bankcardinner.BankcardDetectBean;
import com.didichuxing.security.ocr.OcrBasePresenter;
import com.didichuxing.security.ocr.OcrContext;

/**
 * 银行卡检测策略
 */
public class BankcardStrategy extends OcrBasePresenter {

    /**
     * Holds the last classification. Before any frame has been classified it is 0, the same value
     * as STATE_PASSED.
     */
    private int state;
    private final int STATE_PASSED = 0;
    private final int STATE_READY = 1;
    private final int STATE_NO_CARD = 2;
    private final int STATE_INCOMPLETE = 3;
    private final int STATE_TOO_FAR = 4;
    private final int STATE_TOO_CLOSE = 5;

    public BankcardStrategy(OcrContext context) { super(context); }

    @Override
    public boolean acceptFrame(DetectResultBean bean, int width, int height, boolean isShake) {
        // Here, and for a result_flag other than 0 or 1 below, the method returns true without
        // touching state, so the previous classification stays in effect.
        if (null == bean) return true;
        BankcardResultBean result = bean.bankcardResultBean;
        if (null == result) return true;
        // 1--存在卡片，0--不存在卡片
        if (1 == result.result_flag) {
            classifyFrame(bean, width, height);
            return false;
        } else if (result.result_flag == 0) {
            classifyFrame(bean, width, height);
            return false;
        }
        return true;
    }

    @Override
    public void showStartTip() {
        ocrContext.showToast(StringResUtils.getString(2131757036), 0);
    }

    @Override
    public boolean isModelDisabled() { return !ocrContext.getController().getConfig().algoModelSwitch; }

    @Override
    public boolean isFrameAccepted(DetectResultBean bean, int width, int height) {
        return STATE_PASSED == state;
    }

    @Override
    public String getFeedbackText(DetectResultBean bean, int width, int height) {
        // Ready and unknown states give no text. The distance states also play their voice prompt
        // each time this is called.
        switch (state) {
            case STATE_READY:
                return null;
            case STATE_NO_CARD:
            case STATE_INCOMPLETE:
                return StringResUtils.getString(2131757036);
            case STATE_TOO_FAR:
                ocrContext.getController().playVoice(2131689523);
                return StringResUtils.getString(2131757054);
            case STATE_TOO_CLOSE:
                ocrContext.getController().playVoice(2131689522);
                return StringResUtils.getString(2131757053);
            default:
                return null;
        }
    }

    @Override
    public int getResultCode(DetectResultBean bean, int width, int height) {
        // Passed maps to 0, too close to 2, too far to 3 and incomplete to 4; no card, ready and
        // anything else map to 1.
        switch (state) {
            case STATE_PASSED:
                return 0;
            case STATE_INCOMPLETE:
                return 4;
            case STATE_TOO_FAR:
                return 3;
            case STATE_TOO_CLOSE:
                return 2;
            case STATE_NO_CARD:
            case STATE_READY:
            default:
                return 1;
        }
    }

    @Override
    public boolean isBetterQuality(DetectResultBean oldResult, DetectResultBean result) {
        if (null == result) return false;
        // A result wins only with a strictly higher quality, so a tie keeps the old result, and a
        // null old result always loses to a non-null new one.
        return null == oldResult || oldResult.bankcardResultBean.quality < result.bankcardResultBean.quality;
    }

    @Override
    public void onDetectStart() {
        ocrContext.getController().playVoice(2131689518);
    }

    @Override
    public void showAlgoHint() {
        ocrContext.getController().playVoice(2131689519);
    }

    @Override
    public Bitmap cropTarget(Bitmap bitmap, Bitmap reuse, DetectResultBean result) {
        if (null != result &&
                null != result.bankcardResultBean &&
                null != result.bankcardResultBean.detection_result) {
            // Only the first detection box is used. Without a detection array the input bitmap
            // comes back uncropped and reuse is ignored.
            BankcardDetectBean detect_result = result.bankcardResultBean.detection_result[0];
            return BitmapUtils.crop(bitmap, detect_result.x1, detect_result.y1, detect_result.x2, detect_result.y2);
        }
        return bitmap;
    }

    private void classifyFrame(DetectResultBean bean, int width, int height) {
        // Reset to READY first, so each early return below leaves the frame graded as ready rather
        // than keeping the last state.
        state = STATE_READY;
        if (null == bean) return;
        BankcardResultBean result = bean.bankcardResultBean;
        if (null == result) return;
        if (1 == result.result_flag) {
            BankcardDetectBean detect_result = result.detection_result[0];
            // A card counts as placed only when complete is exactly 1.0 and its box lies in the
            // frame, and a null box skips the frame check. Otherwise the state is INCOMPLETE.
            if (1.0F == result.complete && (
                    null == detect_result ||
                            ocrContext.getController().isInFrame(width, height, detect_result.x1, detect_result.y1, detect_result.x2, detect_result.y2))) {
                // Example: ratio 0.10 gives TOO_FAR, 0.60 gives TOO_CLOSE and 0.30 passes; the
                // bounds 0.16 and 0.53 themselves pass because both tests are strict.
                if (result.ratio < 0.16F) {
                    state = STATE_TOO_FAR;
                } else if (result.ratio > 0.53F) {
                    state = STATE_TOO_CLOSE;
                } else {
                    state = STATE_PASSED;
                }
            } else {
                state = STATE_INCOMPLETE;
            }
        } else if (0 == result.result_flag) {
            state = STATE_NO_CARD;
        }
    }
}
