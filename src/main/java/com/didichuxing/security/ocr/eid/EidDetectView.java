/*
 * Runs the card-reading screen through four states (idle, ready, processing and failed) without
 * any camera preview. initView binds the layout's widgets and sends close and action clicks to the
 * config object, which is also held as the DetectPresenter. The presenter calls showReady,
 * showProcessing or showFailed to swap which widgets are visible, and each of these records
 * currentState. showProcessing starts a marker animation that re-posts itself on the ThreadUtils
 * handler every 15 ms. Each tick compares the state it started in with currentState and stops once
 * any other show method or reset changes it.
 */
package com.didichuxing.security.ocr.eid;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.didi.safety.onesdk.business.detect.DetectBaseView;
import com.didi.safety.onesdk.business.detect.DetectViewConfig;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didichuxing.dfbasesdk.thread.ThreadUtils;
import com.didichuxing.dfbasesdk.utils.DisplayUtils;
import com.didichuxing.saimageloader.SaImageLoader;
import com.zenvinia.driver.R;

import java.util.LinkedList;
import java.util.List;

public class EidDetectView extends DetectBaseView implements View.OnClickListener {
    /**
     * Same object as the config passed to initView, cast to DetectPresenter; it stays null until
     * initView runs, so action clicks need initView first.
     */
    private DetectPresenter presenter;

    private TextView titleText, subtitleText, resultText;
    private Button actionButton;
    private ImageView previewImage, markerImage, arrowImage;
    private View hintView;


    /**
     * Per-instance constants, not static; the initial currentState of -1 matches STATE_IDLE.
     */
    public final int STATE_IDLE = -1;
    public final int STATE_READY = 0;
    public final int STATE_PROCESSING = 1;
    public final int STATE_FAILED = 2;
    /**
     * Written by reset and the show methods and read by the animation runnable on every tick to
     * decide whether to keep looping.
     */
    private int currentState = -1;

    @Override
    public void initView(FragmentActivity activity, DetectViewConfig config) {
        super.initView(activity, config);
        // Throws ClassCastException if the config is not a DetectPresenter, so the config and the
        // presenter must be the same object.
        this.presenter = (DetectPresenter) config;

        titleText = findView(R.id.commonTitleTv);

        subtitleText = findView(R.id.subtitleTv);
        resultText = findView(R.id.resultTv);

        actionButton = findView(R.id.actionBtn);
        actionButton.setText(R.string.didi_eid_tap_to_read);
        actionButton.setOnClickListener(this);
        actionButton.setVisibility(View.VISIBLE);

        findView(R.id.closeIv).setOnClickListener(this);

        previewImage = findView(R.id.preview_image);
        previewImage.setVisibility(View.VISIBLE);

        markerImage = findView(R.id.eid_marker);
        markerImage.setVisibility(View.GONE);

        // The marker is parked at the start position, the first keyframe of the animation; any
        // Throwable, such as layout params that are not FrameLayout params, leaves the layout's
        // own margin in place.
        try {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) markerImage.getLayoutParams();
            lp.rightMargin = getStartMargin();
            markerImage.setLayoutParams(lp);
        }catch (Throwable e) {}

        arrowImage = findView(R.id.eid_marker_arrow);
        arrowImage.setVisibility(View.GONE);

        hintView = findView(R.id.hint_layout);
        hintView.setVisibility(View.GONE);
    }

    /**
     * Changes only the state and leaves every widget as it was; a running marker loop ends on its
     * next tick because its state no longer matches.
     */
    public void reset() {
        currentState = STATE_IDLE;
    }

    /**
     * IDLE -> READY
     */
    public void showReady(String title, String imgUrl) {
        // Moving off STATE_PROCESSING makes any running marker loop return on its next tick
        // without re-posting.
        currentState = STATE_READY;
        actionButton.setText(R.string.didi_eid_tap_to_read);
        actionButton.setEnabled(true);
        actionButton.setVisibility(View.VISIBLE);
        resultText.setVisibility(View.GONE);
        // An empty or null title falls back to the default place-card tip string.
        subtitleText.setText(TextUtils.isEmpty(title) ? activity.getResources().getString(R.string.didi_eid_place_card_tip) : title);

        previewImage.setVisibility(View.VISIBLE);
        markerImage.setVisibility(View.GONE);
        arrowImage.setVisibility(View.GONE);
        hintView.setVisibility(View.GONE);

        // With an empty URL no load is made, so whatever image the preview already shows stays.
        if (!TextUtils.isEmpty(imgUrl)) {
            loadPreview(imgUrl);
        }
    }

    /**
     * READY -> PROCESSING
     */
    public void showProcessing(String title) {
        // The state must be set before startAnimation; otherwise the runnable's first tick sees a
        // mismatch and stops at once.
        currentState = STATE_PROCESSING;
        actionButton.setText(R.string.didi_eid_reading_tap_to_cancel);
        actionButton.setEnabled(false);
        actionButton.setVisibility(View.VISIBLE);
        resultText.setVisibility(View.GONE);
        subtitleText.setText(TextUtils.isEmpty(title) ? activity.getResources().getString(R.string.didi_eid_place_card_tip) : title);

        previewImage.setVisibility(View.GONE);
        // Resets the marker to top 0 and the start margin, the values of the first keyframe, so
        // the animation does not begin with a jump.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) markerImage.getLayoutParams();
        lp.topMargin = 0;
        lp.rightMargin = getStartMargin();
        markerImage.setLayoutParams(lp);
        markerImage.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams arrowLp = (FrameLayout.LayoutParams) arrowImage.getLayoutParams();
        arrowLp.topMargin = DisplayUtils.dp2px(24.0F);
        arrowImage.setLayoutParams(arrowLp);
        arrowImage.setVisibility(View.VISIBLE);

        hintView.setVisibility(View.GONE);

        startAnimation();
    }

    public int getState() {
        return currentState;
    }

    private void loadPreview(String imgUrl) {
        SaImageLoader.with(activity)
                .load(imgUrl)
                .into(previewImage);
    }

    /**
     * Builds a 3000 ms loop: the marker slides from the start margin to the center by 700 ms and
     * holds until 1000 ms. It then drops 28dp by 1700 ms, holds until 2000 ms, drops to 56dp by
     * 2700 ms and holds until 3000 ms, after which the cycle restarts.
     */
    private void startAnimation() {
        int startMargin = getStartMargin();
        int centerMargin = getCenterMargin();

        List<Keyframe> keyframes = new LinkedList<>();
        keyframes.add(new Keyframe(0, startMargin, 0));
        keyframes.add(new Keyframe(700, centerMargin, 0));
        keyframes.add(new Keyframe(1000, centerMargin, 0));
        keyframes.add(new Keyframe(1700, centerMargin, DisplayUtils.dp2px(28.0F)));
        keyframes.add(new Keyframe(2000, centerMargin, DisplayUtils.dp2px(28.0F)));
        keyframes.add(new Keyframe(2700, centerMargin, DisplayUtils.dp2px(56.0F)));
        keyframes.add(new Keyframe(3000, centerMargin, DisplayUtils.dp2px(56.0F)));

        animateMarker(keyframes, STATE_PROCESSING);
    }

    /**
     * Right margin of the marker's width plus half the remaining screen width; with a 1080 px
     * screen and a 300 px marker this gives 300 + 390 = 690.
     */
    private int getStartMargin() {
        float screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        float markerWidth = activity.getResources().getDimension(R.dimen.didi_eid_reading_marker_width);
        return (int) (markerWidth + (screenWidth - markerWidth) / 2);
    }

    /**
     * Right margin that centers an element of the center-width dimension; with a 1080 px screen
     * and a 400 px dimension this gives (1080 - 400) / 2 = 340.
     */
    private int getCenterMargin() {
        float screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        float markerWidth = activity.getResources().getDimension(R.dimen.didi_eid_reading_marker_center_width);
        return (int) ((screenWidth - markerWidth) / 2);
    }

    /**
     * One animation point: timestamp is milliseconds from the start of the cycle, and the margins
     * are pixel targets for the marker.
     */
    private static class Keyframe {
        long timestamp;
        int rightMargin;
        int topMargin;

        public Keyframe(long timestamp, int rightMargin, int topMargin) {
            this.timestamp = timestamp;
            this.rightMargin = rightMargin;
            this.topMargin = topMargin;
        }
    }


    // Moves the marker through the keyframes in a loop until the view leaves the given state.
    private void animateMarker(final List<Keyframe> keyframes, final int state) {

        // These fields are set once when the runnable is created: lp is the single params object
        // mutated on every tick, startTime marks the cycle start, endTime is the last keyframe's
        // timestamp (3000), and centerMargin is fixed for the whole loop.
        Runnable r = new Runnable() {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) markerImage.getLayoutParams();
            long startTime = System.nanoTime();
            long endTime = keyframes.get(keyframes.size() - 1).timestamp;
            int centerMargin = getCenterMargin();

            @Override
            public void run() {
                // Returning without re-posting is the only way the loop ends.
                if (state != currentState) {
                    return;
                }

                // The next tick is queued before this one's work, so the roughly 15 ms cadence
                // does not wait on the layout update.
                ThreadUtils.getHandler().postDelayed(this, 15);

                // Elapsed milliseconds in the current cycle. Past endTime the cycle restarts from
                // now and this tick is clamped to the final keyframe.
                long current = (System.nanoTime() - startTime) / 1_000_000;
                if (current > endTime) {
                    startTime = System.nanoTime();
                    current = keyframes.get(keyframes.size() - 1).timestamp;
                }
                // Starts from the first keyframe, then linearly interpolates inside the first
                // segment whose end is at or after current. For example, at 350 ms in the 0–700
                // segment the rate is 0.5, so a 690 start and a 390 center give a right margin of
                // 540.
                int currentRight = keyframes.get(0).rightMargin;
                int currentTop = keyframes.get(0).topMargin;
                for (int i = 0; i < keyframes.size() - 1; i++) {
                    Keyframe start = keyframes.get(i);
                    Keyframe end = keyframes.get(i + 1);
                    if (current <= end.timestamp) {
                        float rate = (float) (current - start.timestamp) / (float) (end.timestamp - start.timestamp);
                        currentRight = (int) (start.rightMargin + (end.rightMargin - start.rightMargin) * rate);
                        currentTop = (int) (start.topMargin + (end.topMargin - start.topMargin) * rate);
                        break;
                    }
                }

                lp.rightMargin = currentRight;
                lp.topMargin = currentTop;
                // Reapplying the mutated params is what makes the view pick up the new margins.
                markerImage.setLayoutParams(lp);

                // The hint appears only while the marker sits exactly at the center margin at one
                // of its resting tops (0, 28dp or 56dp), which happens during the hold segments.
                // At those rests the hint is placed at 26, 48 or 76 dp; while the marker is moving
                // it is hidden.
                if (state == STATE_PROCESSING && currentRight == centerMargin) {
                    if (currentTop == 0) {
                        FrameLayout.LayoutParams hintLp = (FrameLayout.LayoutParams) hintView.getLayoutParams();
                        hintLp.topMargin = DisplayUtils.dp2px(26.0F);
                        hintView.setLayoutParams(hintLp);
                        hintView.setVisibility(View.VISIBLE);
                    } else if (currentTop == DisplayUtils.dp2px(28.0F)) {
                        FrameLayout.LayoutParams hintLp = (FrameLayout.LayoutParams) hintView.getLayoutParams();
                        hintLp.topMargin = DisplayUtils.dp2px(48.0F);
                        hintView.setLayoutParams(hintLp);
                        hintView.setVisibility(View.VISIBLE);
                    } else if (currentTop == DisplayUtils.dp2px(56.0F)) {
                        FrameLayout.LayoutParams hintLp = (FrameLayout.LayoutParams) hintView.getLayoutParams();
                        hintLp.topMargin = DisplayUtils.dp2px(76.0F);
                        hintView.setLayoutParams(hintLp);
                        hintView.setVisibility(View.VISIBLE);
                    } else {
                        hintView.setVisibility(View.GONE);
                    }
                } else {
                    hintView.setVisibility(View.GONE);
                }
            }
        };

        // Posted without delay, so the first frame is drawn on the handler's next turn.
        ThreadUtils.getHandler().post(r);
    }

    /**
     * PROCESSING -> FAILED
     *
     */
    public void showFailed() {
        // Leaving STATE_PROCESSING stops the marker loop, which therefore cannot overwrite the
        // margins set below.
        currentState = STATE_FAILED;
        actionButton.setVisibility(View.GONE);
        resultText.setText(R.string.didi_eid_read_failed_tip);
        resultText.setVisibility(View.VISIBLE);
        subtitleText.setText(R.string.didi_eid_earth_service_tip);

        previewImage.setVisibility(View.GONE);
        // Parks the marker at center, top 0, with the arrow at top 0; the action button is hidden
        // and the failure text shown in its place.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) markerImage.getLayoutParams();
        lp.topMargin = 0;
        lp.rightMargin = getCenterMargin();
        markerImage.setLayoutParams(lp);
        markerImage.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams arrowLp = (FrameLayout.LayoutParams) arrowImage.getLayoutParams();
        arrowLp.topMargin = 0;
        arrowImage.setLayoutParams(arrowLp);
        arrowImage.setVisibility(View.VISIBLE);

        hintView.setVisibility(View.GONE);
    }

    @Override
    public void setTipText(String content) {

    }

    @Override
    public void setDescText(String content) {

    }

    @Override
    public void setBottomText(String content) {

    }

    @Override
    public void setWarningText(String content) {

    }


    @Override
    public void setHintText(String content) {

    }

    @Override
    public void setTitleText(String content) {
        // The only text setter here that acts; an empty or null title falls back to the scan-title
        // string.
        titleText.setText(TextUtils.isEmpty(content) ? activity.getResources().getString(R.string.didi_eid_scan_title) : content);
    }

    @Override
    public void setToastText(String content) {

    }

    @Override
    public void clearView() {

    }

    /**
     * A custom layout with the camera disabled; the surface, camera view and frame-size getters
     * below accordingly return null or 0.
     */
    @Override
    public boolean isCustomLayout() {
        return true;
    }

    @Override
    public boolean isCameraEnabled() {
        return false;
    }

    @Override
    public void setRetakeEnabled(boolean enable) {

    }

    @Override
    public void setTorchOpen(boolean isOpen) {

    }

    @Override
    public void setScanEnabled(boolean enable) {

    }

    @Override
    public void showScanFrame(boolean show) {

    }

    @Override
    public void showTorchButton(boolean show) {

    }

    @Override
    public void showTakePhotoButton(boolean show) {

    }

    @Override
    public void setAlbumEnabled(boolean enabled) {

    }

    @Override
    public void setImagePath(String path) {

    }

    @Override
    public void showCountdown(boolean show) {

    }

    @Override
    public int getLayoutId() {
        // The same layout is used by EidGuideView, which also binds eid_marker, commonTitleTv and
        // closeIv.
        return R.layout.didi_eid_detect_fragment;
    }

    @Override
    public void setFlashEnabled(boolean enabled) {

    }

    @Override
    public GLSurfaceView getSurfaceView() {
        return null;
    }

    @Override
    public String getCaptureTip() {
        return null;
    }

    @Override
    public int getFrameHeight() {
        return 0;
    }

    @Override
    public int getPreviewHeight() {
        return 0;
    }

    @Override
    public int getPreviewWidth() {
        return 0;
    }

    @Override
    public int getFrameWidth() {
        return 0;
    }

    @Override
    public void showResultBitmap(Bitmap bitmap) {

    }

    @Override
    public void setGuideText(String content) {

    }

    @Override
    public void showPreviewBitmap(Bitmap bitmap) {

    }

    @Override
    public void setViewColor(GuideResponseResult.ViewColor viewColor) {

    }

    @Override
    public void showFingerIcon(boolean show) {

    }

    @Override
    public void showCardPoints(int[] points) {

    }

    @Override
    public void showFramePoints(int[] points) {

    }

    @Override
    public void setOperation(int operation) {

    }

    @Override
    public View getCameraView() {
        return null;
    }

    @Override
    public int getFingerIconId() {
        return R.id.sa_scan_finger_num_icon_img;
    }

    /**
     * Close is routed through the base config field and the action button through presenter; both
     * refer to the same object, seen as different types.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (R.id.closeIv == id) {
            config.onCloseClick();
        } else if (R.id.actionBtn == id) {
            presenter.onActionClick();
        }
    }
}
