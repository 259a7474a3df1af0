/*
 * Drives the capture screen of a detection flow: it binds camera, flash, torch, help, capture and
 * result controls from the layout, and hands every click to the presenter. The presenter pushes
 * state back through setters: the help-overlay strings, tips, colours, button visibility, the
 * capture and result bitmaps, and the scan animation. showCapture sets the running flag, which
 * both isShowingCapture and isShowingCamera read. The help overlay is a request fragment built
 * from the stored title, content and image url, so those setters must run before the help button
 * is tapped.
 */
package com.didichuxing.security.ocr.shannon;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Placeholder;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.didi.safety.onesdk.business.detect.BaseDetectView;
import com.didi.safety.onesdk.business.detect.DetectViewConfig;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.ui.HollowEffectView;
import com.didi.safety.onesdk.util.ColorUtils;
import com.didichuxing.saimageloader.SaImageLoader;

public class ShannonDetectView extends BaseDetectView implements View.OnClickListener {

    private ImageView closeButton;
    private View fragmentContainer;
    private View targetView;
    private ImageView scanLine;
    private HollowEffectView hollowView;
    private ImageView resultImage;
    private ImageView flashButton;
    private ImageView backButton;
    private ImageView torchButton;
    private Placeholder contentPlaceholder;
    private ImageView helpButton;
    private ImageView faceImage;
    private TextView tipText;
    private ImageView thumbnailImage;
    private View guideLayout;
    private TextView messageText;
    private View overlayView;
    private ImageView previewImage;
    private View idlePanel;
    private View activePanel;
    private View resultPanel;
    private TextView nextButton;
    private TextView retryButton;
    private GLSurfaceView cameraView;

    private String titleText;
    private String contentText;
    private String hintText;
    private String tipMessage;
    private String imageUrl;
    private String lastMessage;
    private AnimatorSet scanAnimator;
    private GuideResponseResult.ViewColor themeColors;

    private int stepState;
    private boolean running;
    private float offsetX;
    private float offsetY;

    @Override
    public void attach(FragmentActivity activity, DetectViewConfig config) {
        super.attach(activity, config);

        cameraView = (GLSurfaceView) findView(R.id.camera_view);
        flashButton = (ImageView) findView(R.id.iv_flash);
        flashButton.setOnClickListener(this);
        backButton = (ImageView) findView(R.id.iv_back);
        backButton.setOnClickListener(this);
        torchButton = (ImageView) findView(R.id.iv_torch);
        torchButton.setOnClickListener(this);
        contentPlaceholder = (Placeholder) findView(R.id.content_placeholder_nav);
        helpButton = (ImageView) findView(R.id.iv_help_btn);
        helpButton.setOnClickListener(this);

        faceImage = (ImageView) findView(R.id.iv_face);
        tipText = (TextView) findView(R.id.tv_tips);
        thumbnailImage = (ImageView) findView(R.id.iv_protrait);
        // Inflates the same layout resource that getLayoutId returns, as a separate view with no
        // parent.
        guideLayout = activity.getLayoutInflater().inflate(2131493538, null);

        messageText = (TextView) findView(R.id.tv_capture_message);
        nextButton = (TextView) findView(R.id.btn_capture_next);

        retryButton = (TextView) findView(R.id.btn_capture_retry);

        resultImage = (ImageView) findView(R.id.image_result);
        scanLine = (ImageView) findView(R.id.scan_line);
        hollowView = (HollowEffectView) findView(R.id.area_view);
        targetView = findView(R.id.frame_capture_area);
        targetView.setOnClickListener(this);

        previewImage = (ImageView) findView(R.id.capture_view);
        idlePanel = findView(R.id.camera_controller);
        activePanel = findView(R.id.capture_view_controller);
        resultPanel = findView(R.id.capture_layout_container);

        resultPanel.findViewById(R.id.capture_result_next_stop).setOnClickListener(this);
        nextButton = (TextView) findView(R.id.btn_capture_next);
        nextButton.setOnClickListener(this);
        retryButton = (TextView) findView(R.id.btn_capture_retry);
        retryButton.setOnClickListener(this);
        fragmentContainer = findView(R.id.fl_fragment_test);

        closeButton = (ImageView) findView(R.id.iv_fragment_test_close);
        closeButton.setOnClickListener(this);
        findView(R.id.btn_take_photo_cm).setOnClickListener(this);
        hollowView.setTargetView(targetView);
        overlayView = findView(R.id.bottom_panel);
        // Runs on every touch of the capture area, before its click listener.
        targetView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // moves the face image so that it is centered on the touch point
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    int draggerLeft = faceImage.getLeft();
                    int draggerTop = faceImage.getTop();
                    int draggerWidth = faceImage.getWidth();
                    int draggerHeigntFt = faceImage.getHeight();

                    float eventCenterX = motionEvent.getX() - (draggerWidth / 2.f);
                    float eventCenterY = motionEvent.getY() - (draggerHeigntFt / 2.f);

                    offsetX = eventCenterX - draggerLeft;
                    offsetY = eventCenterY - draggerTop;
                    faceImage.setTranslationX(offsetX);
                    faceImage.setTranslationY(offsetY);
                }
                // Returning false leaves the event unconsumed, so the capture area still receives
                // its click and calls onTargetAreaClick.
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            if (stepState == 0) {
                presenter.onBackClick();
            } else if (stepState > 0) {
                presenter.onBackClick();
            }

        } else if (id == R.id.iv_help_btn) {
            // Uses the strings stored by setRequestImage, setRequestTitle and setRequestContent;
            // any setter not yet called leaves null. Passing 0 for gif makes the overlay load
            // imgUrl.
            ShannonCaptureRequestFragment fragment =
                    ShannonCaptureRequestFragment.newInstance(imageUrl, titleText, contentText, 0);
            FragmentTransaction transaction = activity.getSupportFragmentManager()
                    .beginTransaction();
            // replace swaps out whatever fragment occupies the container, and addToBackStack lets
            // a back press pop the overlay. commitAllowingStateLoss commits even after the
            // activity has saved its state, at the cost of losing the transaction if the activity
            // is later restored.
            transaction.replace(R.id.fl_fragment_test, fragment);
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();

        } else if (id == R.id.iv_flash) {
            presenter.onFlashClick();

        } else if (id == R.id.iv_torch) {
            presenter.onTorchClick();

        } else if (id == R.id.btn_capture_next) {
            presenter.onNextClick();

        } else if (id == R.id.btn_capture_retry) {
            presenter.onRetryClick();

        } else if (id == R.id.capture_result_next_stop) {
            presenter.onStopClick();

        } else if (id == R.id.iv_fragment_test_close) {
            presenter.onCloseClick();

        } else if (id == R.id.frame_capture_area) {
            presenter.onTargetAreaClick();
        } else if (id == R.id.btn_take_photo_cm) {
            presenter.onTakePhotoClick();
        }
    }

    @Override
    public GLSurfaceView getSurfaceView() {
        return cameraView;
    }

    @Override
    public View getTargetView() {
        return targetView;
    }

    @Override
    public void applyViewColor(GuideResponseResult.ViewColor viewColor) {
        themeColors = viewColor;
        // Stores the colours because setTorchOn and setFlashOn read themeColor from them when
        // switching on.
        nextButton.setBackground(ColorUtils.gradientBackground(viewColor.gradientStartColor, viewColor.gradientEndColor));
        retryButton.setBackground(ColorUtils.strokeBackground(viewColor.themeColor));
        retryButton.setTextColor(ColorUtils.parseColor(viewColor.themeColor));
    }

    @Override
    public void setTips(String text) {
        tipMessage = text;
        tipText.setText(text);
    }

    /**
     * The torch and flash buttons share contentPlaceholder. The torch takes the placeholder slot
     * only while the flash button is not visible, and View.NO_ID empties the slot.
     */
    @Override
    public void showTorchButton(boolean show) {
        if (show) {
            if (flashButton.getVisibility() == View.VISIBLE) {
                contentPlaceholder.setContentId(View.NO_ID);
            } else {
                contentPlaceholder.setContentId(torchButton.getId());
            }
            torchButton.setVisibility(View.VISIBLE);
        } else {
            contentPlaceholder.setContentId(View.NO_ID);
            torchButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTorchOn(boolean on) {
        // Returns early if attach has not run yet and the button is not bound.
        if (torchButton == null) {
            return;
        }
        // Turning on reads themeColors, so applyViewColor must have been called before this.
        if (on) {
            torchButton.setBackground(ColorUtils.filledBackground(themeColors.themeColor));
            torchButton.setImageResource(2131232550);
        } else {
            torchButton.setBackground(ColorUtils.solidBackground(Color.WHITE));
            torchButton.setImageResource(2131232549);
        }
    }

    @Override
    public void setRequestImage(String text) {
        imageUrl = text;
    }

    /**
     * Showing the flash button always empties the shared placeholder slot. Hiding it gives the
     * slot back to the torch, but only if the torch is visible, which mirrors the check in
     * showTorchButton.
     */
    @Override
    public void showFlashButton(boolean show) {
        if (show) {
            contentPlaceholder.setContentId(View.NO_ID);
            flashButton.setVisibility(View.VISIBLE);
        } else {
            if (torchButton.getVisibility() == View.VISIBLE) {
                contentPlaceholder.setContentId(torchButton.getId());
            }
            flashButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setFlashOn(boolean on) {
        if (flashButton == null) {
            return;
        }
        if (on) {
            flashButton.setBackground(ColorUtils.filledBackground(themeColors.themeColor));
            flashButton.setImageResource(2131232548);
        } else {
            flashButton.setBackground(ColorUtils.solidBackground(Color.WHITE));
            flashButton.setImageResource(2131232547);
        }
    }

    @Override
    public void loadThumbnail(String image) {
        if (!TextUtils.isEmpty(image)) {
            SaImageLoader.with(activity).load(image).into(thumbnailImage);
        }
    }

    @Override
    public void showThumbnail(boolean show) {
        thumbnailImage.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showGuide(boolean show) {
        // Nothing-to-do
    }

    @Override
    public void showMask(boolean show) {
        // Nothing-to-do
    }

    @Override
    public String getExtraData() {
        return null;
    }

    /**
     * running starts false, so this reports the camera before showCapture is first called.
     */
    @Override
    public boolean isShowingCamera() {
        return !isShowingCapture();
    }

    @Override
    public void setUrl(String url) {
        // Nothing-to-do
    }

    @Override
    public void setImage(String image) {
        // Nothing-to-do
    }

    @Override
    public void setHint(String hint) {
        hintText = hint;
    }

    @Override
    public int getLayoutId() {
        return 2131493538;
    }

    @Override
    public void setRequestTitle(String title) {
        titleText = title;
    }

    @Override
    public void setRequestContent(String contents) {
        contentText = contents;
    }

    @Override
    public void setCaptureImage(Bitmap image) {
        if (previewImage != null) {
            previewImage.setImageBitmap(image);
        }
    }

    /**
     * The bottom panel becomes INVISIBLE rather than GONE, so it keeps its layout space while the
     * idle controls are shown. The idle and active controller panels are always set to opposite
     * visibilities.
     */
    @Override
    public void showCapture(boolean capturing) {
        running = capturing;

        if (capturing) {
            overlayView.setVisibility(View.VISIBLE);
            previewImage.setVisibility(View.VISIBLE);
            idlePanel.setVisibility(View.GONE);
            activePanel.setVisibility(View.VISIBLE);

        } else {
            overlayView.setVisibility(View.INVISIBLE);
            previewImage.setVisibility(View.GONE);
            idlePanel.setVisibility(View.VISIBLE);
            activePanel.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean isShowingCapture() {
        return this.running;
    }

    @Override
    public void setResultImage(Bitmap image) {
        if (resultImage != null) {
            resultImage.setImageBitmap(image);
        }
    }

    @Override
    public void showResultPanel(boolean show) {
        if (resultPanel != null) {
            resultPanel.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Slides the scan line from one target-area height above its resting position down to it, at a
     * linear rate. Example: a measured height of 600 and a duration of 1500 moves translationY
     * from -600 to 0 in 1500 ms, once. The height is read at call time, so before layout it is 0
     * and the line does not move.
     */
    @Override
    public void startScanAnimation(int duration) {
        scanLine.setVisibility(View.VISIBLE);
        int dist = targetView.getMeasuredHeight();
        float to = 0;
        float from = -dist;
        ObjectAnimator moveAnim =
                ObjectAnimator.ofFloat(scanLine, "translationY", from, to).setDuration(duration);

        // While a set already exists, the newly built animator is never played. stopScanAnimation
        // clears the set, so the next call starts a fresh run.
        if (scanAnimator == null) {
            scanAnimator = new AnimatorSet();
            scanAnimator.setInterpolator(new LinearInterpolator());

            scanAnimator.play(moveAnim);
            scanAnimator.start();
        }

    }

    @Override
    public void stopScanAnimation() {
        // Does nothing if no animation was started, so calling it twice has no effect.
        if (scanAnimator != null) {
            scanLine.setVisibility(View.INVISIBLE);
            scanAnimator.cancel();
            scanAnimator = null;
        }
    }

    @Override
    public void showFaceImage(boolean show) {
        if (faceImage != null) {
            faceImage.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setMessage(String message) {
        lastMessage = message;
        if (messageText != null) {
            messageText.setText(message);
            // A null or empty message hides the text view instead of showing a blank line.
            messageText.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        }
    }

    //预览view位置
    @Override
    public void getPreviewLocation(int[] location) {
        // location must have at least two elements. getLocationInWindow writes the view's x and y
        // in window coordinates into its first two slots.
        cameraView.getLocationInWindow(location);
    }

    @Override
    public int getPreviewWidth() {
        return cameraView.getMeasuredWidth();
    }

    @Override
    public int getPreviewHeight() {
        return cameraView.getMeasuredHeight();
    }

    //目标检测区位置
    @Override
    public void getTargetLocation(int[] location) {
        // Like getPreviewLocation, but for the target area. Together with the measured width and
        // height it gives the detection rectangle in window coordinates.
        targetView.getLocationInWindow(location);
    }

    @Override
    public int getTargetWidth() {
        return targetView.getMeasuredWidth();
    }

    @Override
    public int getTargetHeight() {
        return targetView.getMeasuredHeight();
    }

    @Override
    public int getTakePhotoViewId() {
        return R.id.img_take_photo_cm;
    }

}
