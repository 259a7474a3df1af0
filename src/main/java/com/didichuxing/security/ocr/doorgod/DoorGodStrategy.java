/*
 * Classifies each door-plate or car detection frame into a result code from 0 to 9 through an
 * ordered chain of checks, and counts blur, reflection and other rejections over a detection run.
 * acceptFrame runs classifyFrame and stores resultCode, which isFrameAccepted, getFeedbackText and
 * getResultCode read later, so they reflect the last classified frame. updateScreenCandidates
 * keeps the two best screen frames whose license score clears the threshold, and updateBestFrames
 * gathers good frames in threes to save the best one. Branches depend on algoType: 8 and 88 count
 * as the door algorithm, and 1 to 4, 6 and 7 as car algorithms.
 */
package com.didichuxing.security.ocr.doorgod;

import android.graphics.Bitmap;

import com.didi.safety.onesdk.res.StringResUtils;
import com.didi.safety.onesdk.util.BitmapUtils;
import com.didichuxing.alphaonesdk.databean.DetectResultBean;
import com.didichuxing.alphaonesdk.databean.doorgod.DoorGodResultBean;
import com.didichuxing.alphaonesdk.databean.doorgod.doorgodinner.DoorGodDetectBean;
import com.didichuxing.alphaonesdk.databean.doorgod.doorgodinner.DoorGodQualityBean;
import com.didichuxing.security.ocr.OcrBasePresenter;
import com.didichuxing.security.ocr.OcrContext;

public class DoorGodStrategy extends OcrBasePresenter {

    /**
     * Two-slot buffer for updateBestFrames: together with the incoming frame it forms a group of
     * three good frames, and it is emptied whenever a group finishes or a non-good frame arrives.
     */
    private DetectResultBean bestResult;
    private byte[] bestFrame;
    private DetectResultBean currentResult;
    private byte[] currentFrame;
    // 最好的车牌清晰度
    private float maxLicenseScore;
    // 整体判别码
    private int resultCode;
    // 得分
    private float score;
    // 模糊
    private int blurredCount;
    // 强反光
    private int reflectiveCount;
    // 不通过
    private int rejectCount;
    /**
     * RESULT_CODE_1 is the only passing code; 0 stands for no usable detection or a low-confidence
     * one, and 2 to 9 are specific rejections.
     */
    private final int RESULT_CODE_0 = 0;
    private final int RESULT_CODE_1 = 1;
    private final int RESULT_CODE_2 = 2;
    private final int RESULT_CODE_3 = 3;
    private final int RESULT_CODE_4 = 4;
    private final int RESULT_CODE_5 = 5;
    private final int RESULT_CODE_6 = 6;
    private final int RESULT_CODE_7 = 7;
    private final int RESULT_CODE_8 = 8;
    private final int RESULT_CODE_9 = 9;

    public DoorGodStrategy(OcrContext context) { super(context); }

    @Override
    public boolean acceptFrame(DetectResultBean bean, int width, int height, boolean isShake) {
        // 检测结果不完整时直接返回
        if (null == bean ||
                null == bean.doorGodResultBean ||
                null == bean.doorGodResultBean.detection_result ||
                null == bean.doorGodResultBean.quality_result ||
                null == bean.doorGodResultBean.screen_result) {
            // Any missing part returns true without classifying, so resultCode keeps the value
            // from the last classified frame.
            return true;
        }
        // 获取整体状态码
        classifyFrame(bean, width, height, isShake);
        return false;
    }

    @Override
    public void showStartTip() {
        // 重置
        maxLicenseScore = 0;
        // 显示提示信息
        if (isDoorAlgo()) {
            ocrContext.getController().showTip(StringResUtils.getString(2131757039), 0);
        } else {
            ocrContext.getController().showTip(StringResUtils.getString(2131757037), 0);
            ocrContext.getController().playVoice(2131689516);
        }
    }

    @Override
    public boolean isModelDisabled() {
        return !ocrContext.getController().getConfig().algoModelSwitch;
    }

    @Override
    public boolean isFrameAccepted(DetectResultBean bean, int width, int height) {
        // Only code 1 passes; every rejection code, including 0, fails.
        if (RESULT_CODE_1 == resultCode) {
            return true;
        }
        return false;
    }

    @Override
    public String getFeedbackText(DetectResultBean bean, int width, int height) {
        // Codes 0 and 3 choose text by whether the door algorithm is active, code 2 plays a voice
        // only for algoType 5 or 3, and code 1 falls through to null. Voice prompts play each time
        // this is called.
        switch (resultCode) {
            case RESULT_CODE_0:
                if (isDoorAlgo()) {
                    return StringResUtils.getString(2131757039);
                } else {
                    return StringResUtils.getString(2131757037);
                }
            case RESULT_CODE_2:
                if (5 == ocrContext.getController().getConfig().algoType) {
                    ocrContext.getController().playVoice(2131689525);
                } else if (3 == ocrContext.getController().getConfig().algoType) {
                    ocrContext.getController().playVoice(2131689524);
                }
                if (isDoorAlgo()) {
                    return StringResUtils.getString(2131756985);
                } else {
                    return StringResUtils.getString(2131756986);
                }
            case RESULT_CODE_3:
                if (isDoorAlgo()) {
                    return StringResUtils.getString(2131756975);
                } else {
                    return StringResUtils.getString(2131757037);
                }
            case RESULT_CODE_4:
                ocrContext.getController().playVoice(2131689523);
                return StringResUtils.getString(2131757054);
            case RESULT_CODE_5:
                ocrContext.getController().playVoice(2131689522);
                return StringResUtils.getString(2131757053);
            case RESULT_CODE_6:
                ocrContext.getController().playVoice(2131689512);
                return StringResUtils.getString(2131757021);
            case RESULT_CODE_7:
                ocrContext.getController().playVoice(2131689515);
                return StringResUtils.getString(2131757020);
            case RESULT_CODE_8:
                // 昏暗场景
                ocrContext.getController().playVoice(2131689514);
                return StringResUtils.getString(2131757040);
            case RESULT_CODE_9:
                ocrContext.getController().playVoice(2131689513);
                return StringResUtils.getString(2131757038);
        }
        return null;
    }

    @Override
    public int getResultCode(DetectResultBean bean, int width, int height) {
        // Translates internal codes to output: 2 becomes 5, 3 becomes 4, 4 becomes 3 and 5 becomes
        // 2, 6 to 9 keep their values, and both 0 and the passing 1 become 0.
        switch (resultCode) {
            case RESULT_CODE_2://非目标
                return 5;
            case RESULT_CODE_3://参数不达标
                return 4;
            case RESULT_CODE_4://太远判断
                return 3;
            case RESULT_CODE_5://太近判断
                return 2;
            case RESULT_CODE_6://模糊
                return 6;
            case RESULT_CODE_7://强反光
                return 7;
            case RESULT_CODE_8://昏暗
                return 8;
            case RESULT_CODE_9://关门
                return 9;
        }
        return 0;
    }

    @Override
    public OcrContext.CandidateFrame[] updateScreenCandidates(OcrContext.CandidateFrame[] compare, DetectResultBean newResult, byte[] newData) {
        if (null == newData || null == newResult ||
                null == newResult.doorGodResultBean ||
                null == newResult.doorGodResultBean.screen_result) {
            return compare;
        }
        // 更新车牌的最大分数
        if (newResult.doorGodResultBean.screen_result.license_score > maxLicenseScore) {
            // The maximum is raised before the threshold check, so frames dropped just below still
            // count toward it.
            maxLicenseScore = newResult.doorGodResultBean.screen_result.license_score;
        }
        // 丢掉车牌质量不合格的帧
        if (newResult.doorGodResultBean.screen_result.license_score < ocrContext.getController().getConfig().screenLicenseScore) {
            return compare;
        }
        if (null == compare) {
            compare = new OcrContext.CandidateFrame[2];
            compare[0] = new OcrContext.CandidateFrame(newResult, newData);
            compare[1] = null;
        } else if (null == compare[0]) {
            compare[0] = new OcrContext.CandidateFrame(newResult, newData);
        } else if (newResult.doorGodResultBean.screen_result.screen_score >= compare[0].result.doorGodResultBean.screen_result.screen_score) {
            compare[1] = compare[0];
            compare[0] = new OcrContext.CandidateFrame(newResult, newData);
        } else if (null == compare[1]) {
            compare[1] = new OcrContext.CandidateFrame(newResult, newData);
        } else if (newResult.doorGodResultBean.screen_result.screen_score > compare[1].result.doorGodResultBean.screen_result.screen_score) {
            compare[1] = new OcrContext.CandidateFrame(newResult, newData);
        }
        return compare;
    }

    @Override
    public float getMaxLicenseScore() {
        return maxLicenseScore;
    }

    @Override
    public boolean isBetterQuality(DetectResultBean oldResult, DetectResultBean result) {
        if (null == result || null == result.doorGodResultBean ||
                null == result.doorGodResultBean.quality_result) {
            return false;
        }
        // A null or quality-less old result always loses; otherwise the new result must have a
        // strictly higher prob_qualityCar.
        return null == oldResult || null == oldResult.doorGodResultBean ||
                null == oldResult.doorGodResultBean.quality_result ||
                oldResult.doorGodResultBean.quality_result.prob_qualityCar < result.doorGodResultBean.quality_result.prob_qualityCar;
    }

    @Override
    public void onDetectStart() {
        // These counters cover one detection run and feed getSummaryText.
        reflectiveCount = 0;
        blurredCount = 0;
        rejectCount = 0;
        ocrContext.getController().playVoice(2131689518);
    }

    @Override
    public boolean updateBestFrames(boolean isGood, DetectResultBean result, byte[] data) {
        if (!isGood) {
            bestResult = null;
            currentResult = null;
            bestFrame = null;
            currentFrame = null;
            return false;
        }
        if (null == currentResult) {
            currentResult = result;
            currentFrame = data;
            return true;
        }
        if (null == bestResult) {
            bestResult = currentResult;
            bestFrame = currentFrame;
            currentResult = result;
            currentFrame = data;
            return true;
        }
        if (isBetterQuality(result, currentResult) &&
                isBetterQuality(bestResult, currentResult)) {
            ocrContext.saveBestFrame(currentResult, currentFrame);
        } else if (isBetterQuality(result, bestResult) &&
                isBetterQuality(currentResult, bestResult)) {
            ocrContext.saveBestFrame(bestResult, bestFrame);
        }
        bestResult = null;
        currentResult = null;
        bestFrame = null;
        currentFrame = null;
        return false;
    }

    @Override
    public int getDetectType() { return 1; }

    @Override
    public boolean isScreenModelEnabled(int index) {
        // Only model indexes 0 and 1 are enabled, and only while screenModelSwitch is on.
        return 2 > index && ocrContext.getController().getConfig().screenModelSwitch;
    }

    @Override
    public void showAlgoHint() {
        // Door algorithms 8 and 88 each have their own voice, and every other type shares one.
        int proType = ocrContext.getController().getConfig().algoType;
        if (8 == proType) {
            ocrContext.getController().playVoice(2131689520);
        } else if (88 == proType) {
            ocrContext.getController().playVoice(2131689521);
        } else {
            ocrContext.getController().playVoice(2131689519);
        }
    }

    @Override
    public String getSummaryText() {
        // The door algorithm always gets one fixed text. Otherwise the largest counter picks the
        // text: blur wins any tie, reflection needs strictly more than blur but wins a tie with
        // rejections, and rejections win only when strictly ahead of both. Example: blur 2,
        // reflective 3, reject 3 picks the reflection text.
        if (isDoorAlgo()) {
            return StringResUtils.getString(2131756970);
        }
        if (blurredCount >= reflectiveCount && blurredCount >= rejectCount) {
            return StringResUtils.getString(2131757027);
        }
        if (reflectiveCount > blurredCount && reflectiveCount >= rejectCount) {
            return StringResUtils.getString(2131757029);
        }
        return StringResUtils.getString(2131757028);
    }

    @Override
    public Bitmap cropTarget(Bitmap bitmap, Bitmap reuse, DetectResultBean result) {
        if (null != result &&
                null != result.doorGodResultBean &&
                null != result.doorGodResultBean.detection_result) {
            // Only the first detection box is cropped; with no detection array the reuse bitmap is
            // returned instead of the input.
            DoorGodDetectBean detect_result = result.doorGodResultBean.detection_result[0];
            return BitmapUtils.crop(bitmap, detect_result.x1, detect_result.y1, detect_result.x2, detect_result.y2);
        }
        return reuse;
    }

    /**
     * Checks run in a fixed order, and the first failure sets resultCode and returns: no
     * detection, negative label, label other than algoType, closed door, dark, low confidence, box
     * outside frame, blur, reflection, too far, too close. A frame surviving all gets 1. Blur and
     * reflection raise their own counters, and every other rejection raises rejectCount, except
     * the empty detection case, which counts nothing.
     */
    private void classifyFrame(DetectResultBean bean, int width, int height, boolean isShake) {
        if (null == bean ||
                null == bean.doorGodResultBean ||
                null == bean.doorGodResultBean.detection_result ||
                bean.doorGodResultBean.detection_result.length <= 0) {
            resultCode = RESULT_CODE_0;
            return;
        }
        DoorGodResultBean result = bean.doorGodResultBean;
        if (result.detection_result[0].label < 0) {
            resultCode = RESULT_CODE_0;
            rejectCount += 1;
            return;
        }
        // The detector's label must equal the configured algoType itself, so a detection of any
        // other class counts as a non-target.
        if (result.detection_result[0].label != ocrContext.getController().getConfig().algoType) {
            resultCode = RESULT_CODE_2;
            rejectCount += 1;
            return;
        }
        // 门牌算法下出现明显的关门或昏暗结果时直接拒绝
        if (isDoorAlgo() && null != result.outLook_result) {
            // Door-only checks need a probability strictly above 0.99, and a null outLook_result
            // skips them.
            if (result.outLook_result.prob_closedoor > 0.99) {
                resultCode = RESULT_CODE_9;
                rejectCount += 1;
                return;
            }
        }
        if (isDoorAlgo() && null != result.outLook_result) {
            if (result.outLook_result.prob_dark > 0.99) {
                resultCode = RESULT_CODE_8;
                rejectCount += 1;
                return;
            }
        }
        if (isLowDetectConfidence(result, isShake)) {
            resultCode = RESULT_CODE_0;
            rejectCount += 1;
            return;
        }
        if (!ocrContext.getController().isInFrame(
                width, height,
                result.detection_result[0].x1,
                result.detection_result[0].y1,
                result.detection_result[0].x2,
                result.detection_result[0].y2)) {
            resultCode = RESULT_CODE_3;
            rejectCount += 1;
            return;
        }
        // 过模糊
        if (isBlurry(result)) {
            resultCode = RESULT_CODE_6;
            blurredCount += 1;
            return;
        }
        // 过反光
        if (isReflective(result)) {
            resultCode = RESULT_CODE_7;
            reflectiveCount += 1;
            return;
        }
        // 过近过远判别
        score = ocrContext.getController().getDistanceScore(
                width, height,
                result.detection_result[0].x1,
                result.detection_result[0].y1,
                result.detection_result[0].x2,
                result.detection_result[0].y2);
        // Both bounds are inclusive: with toFarScore 0.3 and toCloseScore 0.8, a score of 0.3 is
        // too far, 0.8 is too close and 0.5 passes.
        if (score <= ocrContext.getController().getConfig().toFarScore) {
            resultCode = RESULT_CODE_4;
            rejectCount += 1;
            return;
        }
        if (score >= ocrContext.getController().getConfig().toCloseScore) {
            resultCode = RESULT_CODE_5;
            rejectCount += 1;
            return;
        }
        resultCode = RESULT_CODE_1;
    }

    /**
     * Confidence at or below 0.2 always fails. Between that and dectConf the frame also fails,
     * except while shaking. Then it passes only for a car algorithm with prob_qualityCar above
     * 0.99. Example: with dectConf 0.5, prob 0.3 and shaking under algoType 8, the frame fails
     * this check.
     */
    private boolean isLowDetectConfidence(DoorGodResultBean result, boolean isShake) {
        if (result.detection_result[0].prob <= 0.2) {
            return true;
        }
        if (result.detection_result[0].prob < ocrContext.getController().getConfig().dectConf) {
            if (isShake) {
                // quality_result is non-null here because acceptFrame, the only caller of
                // classifyFrame, returns early for frames without it.
                return !(isCarAlgo() && result.quality_result.prob_qualityCar > 0.99);
            }
            return true;
        }
        return false;
    }

    /**
     * Type 5 is neither a car nor a door type, so it skips the blur and reflection checks and
     * never gets the shaking exception.
     */
    private boolean isCarAlgo() {
        int algoType = ocrContext.getController().getConfig().algoType;
        return 6 == algoType || 7 == algoType ||
                1 == algoType || 2 == algoType ||
                3 == algoType || 4 == algoType;
    }

    private boolean isBlurry(DoorGodResultBean result) {
        DoorGodQualityBean quality_result = result.quality_result;
        if (null == quality_result) return false;
        // Only car algorithms can be judged blurry. Example with blurThreshold 0.5: prob_blurCar
        // 0.4 alone is not blurry, but with prob_qualityCar 0.03 and prob_reflectiveCar 0.3 it is,
        // because blur outweighs reflection.
        if (isCarAlgo()) {
            // 模糊分数高于阈值或者清晰分数低于0.05且模糊分数高于反光分数
            return result.quality_result.prob_blurCar > ocrContext.getController().getConfig().blurThreshold ||
                    (result.quality_result.prob_qualityCar < 0.05 &&
                            result.quality_result.prob_blurCar > result.quality_result.prob_reflectiveCar);
        }
        return false;
    }

    private boolean isReflective(DoorGodResultBean result) {
        DoorGodQualityBean quality_result = result.quality_result;
        if (null == quality_result) return false;
        // Mirrors isBlurry with the scores swapped. Since classifyFrame checks blur first, a frame
        // meeting both tests is counted as blurred, and with equal blur and reflection scores only
        // the thresholds can trigger.
        if (isCarAlgo()) {
            // 反光分数高于阈值或者清晰分数低于0.05且反光分数高于模糊分数
            return result.quality_result.prob_reflectiveCar > ocrContext.getController().getConfig().reflectiveScore ||
                    (result.quality_result.prob_qualityCar < 0.05 &&
                            result.quality_result.prob_reflectiveCar > result.quality_result.prob_blurCar);
        }
        return false;
    }

    // 判断当前是否是门牌算法
    private boolean isDoorAlgo() {
        int type = ocrContext.getController().getConfig().algoType;
        return 8 == type || 88 == type;
    }
}
