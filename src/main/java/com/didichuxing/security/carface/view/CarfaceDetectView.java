/*
 * Drives the car-face detection screen. It binds the camera layout's widgets, forwards taps to the
 * presenter inherited from DetectBaseView, and exposes setters the presenter uses to switch
 * between the idle start layer and the processing layer. The image URL and request texts are
 * cached in fields until the capture button opens a CarfaceCaptureRequestFragment with them.
 * applyColor has to run before the selected-state setters, because they read the stored theme
 * colour. A shared placeholder slot places the back and confirm buttons, and a looping guide video
 * changes what the processing layout shows.
 */
package com.didichuxing.security.carface.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.Placeholder;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.didi.safety.onesdk.business.detect.DetectBaseView;
import com.didi.safety.onesdk.business.detect.DetectViewConfig;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.config.PreviewLayout;
import com.didi.safety.onesdk.ui.HollowEffectView;
import com.didi.safety.onesdk.util.ColorUtils;
import com.didichuxing.dfbasesdk.utils.SdkUtils;
import com.didichuxing.dfbasesdk.utils.UrlUtils;
import com.didichuxing.saimageloader.SaImageLoader;
import com.didichuxing.security.carface.R;

public class CarfaceDetectView extends DetectBaseView implements View.OnClickListener {

    private TextView titleText;
    /**
     * Set only through setProcessing; isIdle and isProcessing both report it.
     */
    private boolean isProcessing;
    /**
     * Stored by applyColor and read by setConfirmSelected and setBackSelected for the theme
     * colour.
     */
    private GuideResponseResult.ViewColor viewColor;
    private TextView cancelText;
    private TextView confirmText;
    private ImageView frameImage;
    private ImageView scanLine;
    private HollowEffectView hollowEffect;
    private View dragTarget;
    private ImageView backButton;
    private ImageView confirmButton;
    private ImageView closeButton;
    private Placeholder placeholder;
    private ImageView captureButton;
    private View startLayer;
    private TextView tipText;
    private ImageView previewImage;
    private View closePanel;
    private AnimatorSet animatorSet;
    private View fragmentContainer;
    private View processingLayer;
    private TextView helpText;
    /**
     * Set by setGuideInfo and read in initViews for the video view's top margin.
     */
    private PreviewLayout guideInfo;
    private VideoView videoView;
    private View previewLayer;
    private String helpUrl;
    /**
     * Set by setVideoVisible; when true, setProcessing leaves the preview layer and preview image
     * as they are.
     */
    private boolean videoVisible = false;
    private SdkUtils utils;
    private ImageView bgImage;
    private ImageView tipImage;
    /**
     * The last translation applied to the drag image, worked out from the touch-down point.
     */
    private float dragOffsetX;
    private float dragOffsetY;
    private ImageView dragImage;
    private View inflatedView;
    /**
     * Mirrors the title label so setTitle can skip unchanged values; setProcessing resets it to an
     * empty string.
     */
    private String title;
    private String subtitle;
    private String tipString;
    /**
     * reqTitle, reqContent and imageUrl are held until a capture tap passes them to
     * CarfaceCaptureRequestFragment.newInstance.
     */
    private String reqTitle;
    private String reqContent;
    private String imageUrl;
    private GLSurfaceView glView;

    @Override
    public void initViews(FragmentActivity activity, DetectViewConfig config) {
        super.initViews(activity, config);
        utils = SdkUtils.getInstance();
        glView = (GLSurfaceView) findView(R.id.oc_detect_surface);
        backButton = (ImageView) findView(R.id.oc_detect_btn_back);
        backButton.setOnClickListener(this);
        confirmButton = (ImageView) findView(R.id.oc_detect_btn_confirm);
        confirmButton.setOnClickListener(this);
        placeholder = (Placeholder) findView(R.id.oc_detect_view_holder);
        captureButton = (ImageView) findView(R.id.oc_detect_btn_capture);
        captureButton.setOnClickListener(this);
        dragImage = (ImageView) findView(R.id.oc_detect_iv_golden_car);
        tipText = (TextView) findView(R.id.oc_detect_tv_tip);
        tipImage = (ImageView) findView(R.id.oc_detect_iv_tip);
        bgImage = (ImageView) findView(R.id.oc_detect_iv_bg);
        tipImage.setVisibility(View.VISIBLE);
        inflatedView = activity.getLayoutInflater().inflate(R.layout.oc_fragment_camera, null);
        titleText = (TextView) findView(R.id.oc_detect_tv_title);
        // Keeps the layout's initial title so the first setTitle call can tell whether the text
        // really changed.
        title = titleText.getText() != null ? titleText.getText().toString() : null;
        cancelText = (TextView) findView(R.id.oc_detect_btn_cancel);
        confirmText = (TextView) findView(R.id.oc_detect_btn_camera_confirm);
        frameImage = (ImageView) findView(R.id.oc_camera_photo);
        scanLine = (ImageView) findView(R.id.oc_iv_scanhint);
        hollowEffect = (HollowEffectView) findView(R.id.oc_detect_hollow_effect_view);
        dragTarget = findView(R.id.oc_detect_camera_layout);
        dragTarget.setOnClickListener(this);
        dragTarget.setEnabled(true);
        previewImage = (ImageView) findView(R.id.oc_iv_photo);
        startLayer = findView(R.id.oc_detect_start_layer);
        processingLayer = findView(R.id.oc_detect_processing_layer);
        closePanel = findView(R.id.oc_detect_close_panel);
        closePanel.findViewById(R.id.oc_detect_close_panel_btn).setOnClickListener(this);
        cancelText = (TextView) findView(R.id.oc_detect_btn_cancel);
        cancelText.setOnClickListener(this);
        confirmText = (TextView) findView(R.id.oc_detect_btn_camera_confirm);
        confirmText.setOnClickListener(this);
        fragmentContainer = findView(R.id.oc_detect_fragment_container);

        closeButton = (ImageView) findView(R.id.oc_detect_btn_close);
        closeButton.setOnClickListener(this);

        View openCloseView = findView(R.id.oc_detect_tv_open_close);
        openCloseView.setOnClickListener(this);

        // The hollow effect is tied to the camera frame area, which is also the click, touch and
        // drag target.
        hollowEffect.setTargetView(dragTarget);

        helpText = (TextView) findView(R.id.oc_tv_help);
        helpText.setOnClickListener(this);

        videoView = (VideoView) findView(R.id.ov_video_view);
        // The cast requires the video view to sit in a RelativeLayout; the top margin is applied
        // only when guide info is already present.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        if (guideInfo != null) {
            lp.topMargin = (int) guideInfo.topMargin;
            videoView.setLayoutParams(lp);
        }
        previewLayer = findView(R.id.oc_preview_view);

        // centre the drag image on the touch-down point
        dragTarget.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    int left = dragImage.getLeft();
                    int top = dragImage.getTop();
                    int width = dragImage.getWidth();
                    int height = dragImage.getHeight();
                    float eventX = motionEvent.getX();
                    float eventY = motionEvent.getY();
                    // Translation is the touch point minus half the image size minus the image's
                    // laid-out position: with left 100, width 80 and a touch at x 300, the image
                    // moves 300 - 40 - 100 = 160.
                    eventX -= width / 2f;
                    eventY -= height / 2f;
                    dragOffsetX = eventX - left;
                    dragOffsetY = eventY - top;

                    dragImage.setTranslationX(dragOffsetX);
                    dragImage.setTranslationY(dragOffsetY);
                }
                // Returning false leaves the event unconsumed, so the click listener on the same
                // view still fires.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each id maps to one presenter callback, with two exceptions: help opens helpUrl
        // directly, and capture also stacks a request page.
        int id = v.getId();
        if (id == R.id.oc_detect_btn_back) {
            presenter.onBackClick();
        } else if (id == R.id.oc_detect_btn_capture) {
            presenter.onCaptureClick();
            // Passing 0 for gif makes the request page load imageUrl rather than a drawable
            // resource.
            CarfaceCaptureRequestFragment fragment = CarfaceCaptureRequestFragment.newInstance(imageUrl, reqTitle, reqContent, 0);
            FragmentManager manager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.oc_detect_fragment_container, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        } else if (id == R.id.oc_detect_btn_cancel) {
            presenter.onCancelClick();
        } else if (id == R.id.oc_detect_btn_camera_confirm) {
            presenter.onCameraConfirmClick();
        } else if (id == R.id.oc_detect_btn_close) {
            presenter.onCloseClick();
        } else if (id == R.id.oc_detect_camera_layout) {
            presenter.onCameraLayoutClick();
        } else if (id == R.id.oc_detect_tv_open_close) {
            presenter.onOpenCloseClick();
        } else if (id == R.id.oc_detect_close_panel_btn) {
            presenter.onClosePanelClick();
        } else if (id == R.id.oc_tv_help) {
            // helpUrl comes from setHelpUrl and stays null until that is called.
            UrlUtils.openUrl(activity.getApplicationContext(), helpUrl);
        } else if (id == R.id.oc_detect_btn_confirm) {
            presenter.onConfirmClick();
        }
    }


    @Override
    public GLSurfaceView getGlView() {
        return glView;
    }

    @Override
    public View getDragTarget() {
        return dragTarget;
    }


    @Override
    public void applyColor(GuideResponseResult.ViewColor viewColor) {
        this.viewColor = viewColor;
        // Cancel gets a gradient fill, and confirm gets an outline with text in the theme colour.
        cancelText.setBackground(ColorUtils.gradientBackground(viewColor.gradientStartColor, viewColor.gradientEndColor));
        confirmText.setBackground(ColorUtils.strokeBackground(viewColor.themeColor));
        confirmText.setTextColor(ColorUtils.parseColor(viewColor.themeColor));
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    @Override
    public void setTipText(String s) {
        tipString = s;
        tipText.setText(s);
    }

    @Override
    public void setConfirmVisible(boolean visible) {
        // Confirm takes the placeholder's position only while back is hidden; when back is visible
        // the placeholder is cleared and confirm keeps its own place.
        if (visible) {
            if (backButton.getVisibility() == View.VISIBLE) {
                placeholder.setContentId(View.NO_ID);
            } else {
                placeholder.setContentId(confirmButton.getId());
            }
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            placeholder.setContentId(View.NO_ID);
            confirmButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setConfirmSelected(boolean selected) {
        if (confirmButton == null) {
            return;
        }
        // This needs applyColor to have run, since the selected background reads viewColor's theme
        // colour.
        if (selected) {
            confirmButton.setBackground(ColorUtils.selectedBackground(viewColor.themeColor));
            confirmButton.setImageResource(R.drawable.oc_confirm_selected);
        } else {
            confirmButton.setBackground(ColorUtils.solidBackground(Color.WHITE));
            confirmButton.setImageResource(R.drawable.oc_confirm_normal);
        }
    }
    @Override
    public void setBackVisible(boolean visible) {
        // This mirrors setConfirmVisible: showing back clears the placeholder, and hiding it moves
        // an already visible confirm button into the slot.
        if (visible) {
            placeholder.setContentId(View.NO_ID);
            backButton.setVisibility(View.VISIBLE);
        } else {
            if (confirmButton.getVisibility() == View.VISIBLE) {
                placeholder.setContentId(confirmButton.getId());
            }
            backButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setBackSelected(boolean selected) {
        if (backButton == null) {
            return;
        }
        if (selected) {
            backButton.setBackground(ColorUtils.selectedBackground(viewColor.themeColor));
            backButton.setImageResource(R.drawable.oc_back_selected);
        } else {
            backButton.setBackground(ColorUtils.solidBackground(Color.WHITE));
            backButton.setImageResource(R.drawable.oc_back_normal);
        }
    }
    @Override
    public void setImageUrl(String url) {
        imageUrl = url;
    }

    @Override
    public void loadBgImage(String bgImageUrl) {
        // Null or empty URLs leave the current background image as it is.
        if (TextUtils.isEmpty(bgImageUrl)) {
            return;
        }
        SaImageLoader.with(activity)
                .load(bgImageUrl)
                .into(bgImage);
    }

    @Override
    public void loadTipImage(String tipImageUrl) {
        if (TextUtils.isEmpty(tipImageUrl)) {
            return;
        }
        SaImageLoader.with(activity)
                .load(tipImageUrl)
                .into(tipImage);
    }

    @Override
    public void setTipImageVisible(boolean visible) {
        if (this.tipImage != null) {
            this.tipImage.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setDragImageVisible(boolean visible) {
        if (this.dragImage != null) {
            this.dragImage.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean isIdle() {
        return !isProcessing();
    }

    @Override
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public void setReqTitle(String reqTitle) {
        this.reqTitle = reqTitle;
    }

    @Override
    public void setReqContent(String reqContent) {
        this.reqContent = reqContent;
    }

    @Override
    public void setPreviewBitmap(Bitmap bitmap) {
        if (previewImage != null) {
            previewImage.setImageBitmap(bitmap);
        }
    }

    @Override
    public void setProcessing(boolean isProcess) {
        isProcessing = isProcess;
        // Processing hides the title, start layer, background and tip image, shows the processing
        // layer and disables the drag target; when no video is visible, the preview layer and
        // preview image are shown as well.
        if (isProcess && videoVisible) {
            titleText.setVisibility(View.INVISIBLE);
            startLayer.setVisibility(View.GONE);
            bgImage.setVisibility(View.GONE);
            tipImage.setVisibility(View.GONE);
            processingLayer.setVisibility(View.VISIBLE);
            dragTarget.setEnabled(false);
        } else if(isProcess && videoVisible == false){
            titleText.setVisibility(View.INVISIBLE);
            previewLayer.setVisibility(View.VISIBLE);
            previewImage.setVisibility(View.VISIBLE);
            startLayer.setVisibility(View.GONE);
            bgImage.setVisibility(View.GONE);
            tipImage.setVisibility(View.GONE);
            processingLayer.setVisibility(View.VISIBLE);
            dragTarget.setEnabled(false);
        } else {
            // Leaving processing restores the start state and clears both the label and its cached
            // copy, so the next non-empty setTitle counts as a change.
            titleText.setVisibility(View.VISIBLE);
            titleText.setText("");
            title = "";
            previewLayer.setVisibility(View.INVISIBLE);
            previewImage.setVisibility(View.GONE);
            startLayer.setVisibility(View.VISIBLE);
            processingLayer.setVisibility(View.GONE);
            tipImage.setVisibility(View.VISIBLE);
            dragTarget.setEnabled(true);
        }
    }

    @Override
    public boolean isProcessing() {
        return isProcessing;
    }

    @Override
    public void setFrameBitmap(Bitmap frameBitmap) {
        if (frameImage != null) {
            frameImage.setImageBitmap(frameBitmap);
        }
    }

    /**
     * This screen handles no crop rect, hint text, flash or sound, so these calls do nothing.
     */
    @Override
    public void setCropRect(int[] cropRect) {
    }

    @Override
    public void setHintText(String hintText) {
    }

    @Override
    public void setClosePanelVisible(boolean visible) {
        if (closePanel != null) {
            closePanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setFlashEnabled(boolean enabled) {
    }

    @Override
    public void setSoundEnabled(boolean enabled) {

    }

    public void playVideo(String videoPath) {
        MediaController mediaController = new MediaController(activity);
        mediaController.setVisibility(View.INVISIBLE);
        mediaController.show(Integer.MAX_VALUE);
        videoView.setMediaController(mediaController);
        videoView.setVideoPath(videoPath);
        videoView.requestFocus();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts once the media is prepared and then loops.
                mp.start();
                mp.setLooping(true);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                // Returning true marks the error as handled, so VideoView skips its own error
                // handling and the completion listener is not called.
                return true;
            }
        });
    }

    public void setVideoVisible(boolean visible) {
        // Before the video view exists, the call is ignored and videoVisible keeps its old value.
        if (videoView != null) {
            if (visible) {
                videoVisible = true;
                videoView.setVisibility(View.VISIBLE);
            } else {
                videoVisible = false;
                videoView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setGuideInfo(PreviewLayout firstPage) {
        guideInfo = firstPage;
        // videoView and firstPage are both dereferenced, so initViews must already have run and
        // firstPage must be non-null.
        videoView.setTranslationY(firstPage.translationY);
    }

    @Override
    public void startScanAnimation(int scanDuration) {
        scanLine.setVisibility(View.VISIBLE);
        // The scan line starts one drag-target height above its place and slides down to 0; a
        // scanDuration of 1000 ms gives a 3000 ms run.
        int height = -dragTarget.getMeasuredHeight();

        ObjectAnimator objectAnimator = ObjectAnimator
                .ofFloat(scanLine, "translationY", height, 0)
                .setDuration(scanDuration + 2000);

        // Only the first call builds and starts the animation; later calls just make the scan line
        // visible again.
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.play(objectAnimator);
            animatorSet.start();
        }
    }

    @Override
    public void hideScanLine() {
        if (scanLine != null) {
            scanLine.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setTitle(String title) {
        // This is true whenever the two titles differ, null included: null against "A" is a
        // change, and null against null is not.
        boolean needChange = (this.title != null && !this.title.equals(title) || title != null && !title.equals(this.title));
        if (needChange) {
            this.title = title;
            titleText.setText(title);
        }
        // Visibility follows the argument even when the text is unchanged, and null or empty text
        // hides the label.
        if (!TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getGlViewWidth() {
        // Measured sizes stay 0 until the view has gone through a measure pass.
        return glView.getMeasuredWidth();
    }

    @Override
    public int getGlViewHeight() {
        return glView.getMeasuredHeight();
    }

    @Override
    public void getDragTargetLocation(int[] location) {
        // Fills the caller's two-element array with the drag target's window coordinates.
        dragTarget.getLocationInWindow(location);
    }

    @Override
    public int getDragTargetWidth() {
        return dragTarget.getMeasuredWidth();
    }

    @Override
    public int getDragTargetHeight() {
        return dragTarget.getMeasuredHeight();
    }

    @Override
    public int getLayoutId() {
        return R.layout.oc_fragment_camera;
    }

    @Override
    public int getBackgroundLayoutId() {
        return R.id.oc_background_layout;
    }

    @Override
    public String getVideoPath() {
        // No built-in video path is supplied; playVideo takes its path as an argument.
        return null;
    }
}
