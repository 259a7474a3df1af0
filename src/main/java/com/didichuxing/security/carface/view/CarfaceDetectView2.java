/*
 * Drives a camera-detection screen. It binds the layout's widgets in init, sends each click to the
 * presenter, and switches panels between an idle state and a detecting state. Two flags decide
 * what shows: detecting, set by setDetecting, and videoPlaying, set by setVideoVisible.
 * setVideoVisible must run before setDetecting for the video layout to be picked. Ids given
 * through setRequestId, setSessionToken and setOrderId are held until the upload button builds a
 * capture fragment from them. A scan-line animation runs between startScanAnimation and
 * stopScanAnimation, and the surface and target views report their window position and measured
 * size to callers.
 */
package com.didichuxing.security.carface.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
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
import androidx.fragment.app.FragmentTransaction;

import com.didi.safety.onesdk.business.detect.DetectBaseView;
import com.didi.safety.onesdk.business.detect.DetectViewConfig;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.config.LayoutConfig;
import com.didi.safety.onesdk.ui.HollowEffectView;
import com.didi.safety.onesdk.utils.ColorUtils;
import com.didichuxing.dfbasesdk.utils.WebUtils;
import com.didichuxing.saimageloader.SaImageLoader;

public class CarfaceDetectView2 extends DetectBaseView implements View.OnClickListener {
    private GLSurfaceView glSurfaceView;
    private View targetView;
    private ImageView closeButton;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private TextView skipButton;
    private ImageView topImage;
    private ImageView resultImage;
    private ImageView avatarImage;
    private ImageView sampleImage;
    private ImageView scanLine;
    private View resultLayout;
    private View idleView;
    private View loadingView;
    private View guideView;
    private HollowEffectView hollowView;
    private VideoView guideVideo;
    private ImageView captureButton;
    private ImageView dragIcon;
    private TextView titleView;
    private TextView messageText;
    private TextView helpText;
    private TextView nextButton;
    private View panel;
    private View overlayView;
    private Placeholder contentPlaceholder;
    private AnimatorSet scanAnimator;

    /**
     * Held so that setLeftIconChecked and setRightIconChecked can read themeColor later. It stays
     * null until setViewColor runs, so checking either icon before then throws a
     * NullPointerException.
     */
    private GuideResponseResult.ViewColor viewColor;
    /**
     * sessionToken, requestId and orderId are only stored by their setters and read when the
     * upload button is clicked; any that were never set go to the fragment as null.
     */
    private String sessionToken;
    private String requestId;
    private String orderId;
    private String helpUrl;
    private String videoPath;
    private LayoutConfig config;
    private String message;
    /**
     * Last title string written to titleView; setTitle compares against it to skip redundant
     * setText calls.
     */
    private String titleText;
    /**
     * Translation last applied to the drag icon on a touch-down in the frame, relative to the
     * icon's laid-out left and top.
     */
    private float dragOffsetX;
    private float dragOffsetY;
    /**
     * True between setVideoVisible(true) and setVideoVisible(false); setDetecting reads it to pick
     * the video or the result-frame variant of the detecting state.
     */
    private boolean videoPlaying = false;
    private boolean detecting;

    @Override
    public void init(final FragmentActivity activity, DetectViewConfig viewConfig) {
        super.init(activity, viewConfig);

        glSurfaceView = (GLSurfaceView) findView(R.id.surface_view);
        leftIcon = (ImageView) findView(R.id.iv_left);
        leftIcon.setOnClickListener(this);

        rightIcon = (ImageView) findView(R.id.iv_right);
        rightIcon.setOnClickListener(this);

        contentPlaceholder = (Placeholder) findView(R.id.placeholder_content);

        captureButton = (ImageView) findView(R.id.iv_menu_upload);
        captureButton.setOnClickListener(this);

        dragIcon = (ImageView) findView(R.id.iv_drag);
        messageText = (TextView) findView(R.id.tv_tip_detecting);

        avatarImage = (ImageView) findView(R.id.iv_cartoon);
        avatarImage.setVisibility(View.VISIBLE);

        guideView = activity.getLayoutInflater().inflate(R.layout.view_carface_guide, null);

        titleView = (TextView) findView(R.id.tv_guide_title);
        titleView.setVisibility(View.VISIBLE);
        // Seeds the title cache with the layout's initial text, so a first setTitle with that same
        // text does not rewrite the view.
        titleText = titleView.getText() != null ? titleView.getText().toString() : null;

        topImage = (ImageView) findView(R.id.iv_top);

        scanLine = (ImageView) findView(R.id.hollow_scan_line);
        hollowView = (HollowEffectView) findView(R.id.hollow_view);
        targetView = findView(R.id.ll_frame_carface);
        targetView.setOnClickListener(this);
        targetView.setEnabled(true);

        resultImage = (ImageView) findView(R.id.iv_frame_carface);
        sampleImage = (ImageView) findView(R.id.iv_sample);

        idleView = findView(R.id.idle_container);
        loadingView = findView(R.id.il_frame_loading);

        panel = findView(R.id.rl_bottom_layer);
        // The close button is looked up inside the bottom panel rather than through findView.
        panel.findViewById(R.id.iv_close).setOnClickListener(this);

        nextButton = (TextView) findView(R.id.tv_submit_photo);
        nextButton.setOnClickListener(this);

        skipButton = (TextView) findView(R.id.tv_skip_photo);
        skipButton.setOnClickListener(this);

        overlayView = findView(R.id.fl_guide);

        closeButton = (ImageView) findView(R.id.iv_close_guide);
        closeButton.setOnClickListener(this);

        findView(R.id.messageContainerLayout).setOnClickListener(this);
        hollowView.setTargetView(targetView);

        resultLayout = findView(R.id.fl_result_frame_layout);

        helpText = (TextView) findView(R.id.tv_more_help_sample);
        helpText.setOnClickListener(this);

        guideVideo = (VideoView) findView(R.id.video_view);
        // The cast assumes the video view sits in a RelativeLayout; any other parent makes it
        // throw ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) guideVideo.getLayoutParams();
        // The top margin is applied here if a config is already present when init runs. setConfig
        // afterwards applies it too, along with translationY.
        if (config != null) {
            layoutParams.topMargin = (int) config.topMargin;
            guideVideo.setLayoutParams(layoutParams);
        }

        // Centres the drag icon on the point where the frame was touched.
        targetView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only touch-down moves the icon. Example: icon left 100, top 200, size 40x40,
                // touch at (300, 260) gives x 280, y 240 and offsets (180, 40), so the icon's
                // top-left lands at (280, 240) and its centre at (300, 260).
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    int startX = dragIcon.getLeft();
                    int startY = dragIcon.getTop();
                    int offsetX = dragIcon.getWidth();
                    int offsetY = dragIcon.getHeight();

                    float x = event.getX() - offsetX / 2f;
                    float y = event.getY() - offsetY / 2f;
                    dragOffsetX = x - startX;
                    dragOffsetY = y - startY;
                    dragIcon.setTranslationX(dragOffsetX);
                    dragIcon.setTranslationY(dragOffsetY);
                }
                // Returning false leaves the event unconsumed, so the frame's own click handling
                // still runs and onClick receives ll_frame_carface.
                return false;
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_detect_carface;
    }

    @Override
    public int getScanContainerId() {
        return R.id.ll_scan_container;
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id; any id not listed is ignored.
        int id = v.getId();
        if (id == R.id.iv_left) {
            presenter.onLeftIconClick();

        } else if (id == R.id.iv_menu_upload) {
            presenter.onUploadClick();
            // Builds the fragment from whatever ids the setters stored before this click.
            CarfaceCaptureRequestFragment fragment = CarfaceCaptureRequestFragment.newInstance(requestId, sessionToken, orderId, 0);
            FragmentTransaction transaction = activity.getSupportFragmentManager().a();
            transaction.b(R.id.fl_guide, fragment);
            transaction.a((String) null);
            transaction.c();

        } else if (id == R.id.iv_right) {
            presenter.onRightIconClick();

        } else if (id == R.id.tv_submit_photo) {
            presenter.onSubmitClick();

        } else if (id == R.id.tv_skip_photo) {
            presenter.onSkipClick();

        } else if (id == R.id.iv_close_guide) {
            presenter.onCloseGuideClick();

        } else if (id == R.id.ll_frame_carface) {
            presenter.onFrameClick();

        } else if (id == R.id.tv_more_help_sample) {
            // helpUrl comes only from setHelpUrl and is passed on unchanged, even if it was never
            // set.
            WebUtils.openUrl(activity.getApplicationContext(), helpUrl);

        } else if (id == R.id.iv_close) {
            presenter.onPanelCloseClick();

        } else if (id == R.id.messageContainerLayout) {
            presenter.onMessageContainerClick();
        }
    }

    @Override
    public GLSurfaceView getGlSurfaceView() {
        return glSurfaceView;
    }

    @Override
    public View getTargetView() {
        return targetView;
    }

    @Override
    public void setViewColor(GuideResponseResult.ViewColor viewColor) {
        this.viewColor = viewColor;
        // The next button gets a gradient built from the start and end colours; the skip button's
        // background and text both use themeColor.
        nextButton.setBackground(ColorUtils.createGradientBackground(viewColor.gradientStartColor, viewColor.gradientEndColor));
        skipButton.setBackground(ColorUtils.createButtonBackground(viewColor.themeColor));
        skipButton.setTextColor(ColorUtils.parseColor(viewColor.themeColor));
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    @Override
    public void setMessage(String text) {
        this.message = text;
        messageText.setText(text);
    }

    @Override
    public void setRightIconVisible(boolean visibility) {
        // A ConstraintLayout Placeholder shows the view whose id it holds at its own position.
        // When only the right icon is visible it is moved into the placeholder; when the left icon
        // is also visible the placeholder is cleared so each icon keeps its own spot.
        if (visibility) {
            if (leftIcon.getVisibility() == View.VISIBLE) {
                contentPlaceholder.setContentId(View.NO_ID);
            } else {
                contentPlaceholder.setContentId(rightIcon.getId());
            }
            rightIcon.setVisibility(View.VISIBLE);

        } else {
            contentPlaceholder.setContentId(View.NO_ID);
            rightIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void setRightIconChecked(boolean checked) {
        if (rightIcon == null) {
            return;
        }
        if (checked) {
            rightIcon.setBackground(ColorUtils.createCheckedIconBackground(viewColor.themeColor));
            rightIcon.setImageResource(R.drawable.detect_click_highlight_bg);

        } else {
            // Unchecked icons get a plain white background and do not use viewColor.
            rightIcon.setBackground(ColorUtils.createIconBackground(0xffffffff));
            rightIcon.setImageResource(R.drawable.detect_click_bg);
        }
    }

    @Override
    public void setLeftIconVisible(boolean visibility) {
        // Mirrors setRightIconVisible: showing the left icon clears the placeholder, and hiding it
        // hands the placeholder to the right icon if that one is still visible.
        if (visibility) {
            contentPlaceholder.setContentId(View.NO_ID);
            leftIcon.setVisibility(View.VISIBLE);

        } else {
            if (rightIcon.getVisibility() == View.VISIBLE) {
                contentPlaceholder.setContentId(rightIcon.getId());
            }
            leftIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLeftIconChecked(boolean checked) {
        if (leftIcon == null) {
            return;
        }
        if (checked) {
            leftIcon.setBackground(ColorUtils.createCheckedIconBackground(viewColor.themeColor));
            leftIcon.setImageResource(R.drawable.tips_clicked_bg);

        } else {
            leftIcon.setBackground(ColorUtils.createIconBackground(0xffffffff));
            leftIcon.setImageResource(R.drawable.tips_click_bg);
        }
    }

    @Override
    public void setErrorCode(String code) {

    }

    @Override
    public void setRequestId(String id) {
        this.requestId = id;
    }

    @Override
    public void setExtraVisible(boolean visibility) {
    }

    @Override
    public void setSampleImageUrl(String id) {
        // A null or empty URL is ignored, and the image view keeps whatever it showed before.
        if (!TextUtils.isEmpty(id)) {
            SaImageLoader.with(activity).load(id).into(sampleImage);
        }
    }

    @Override
    public void setAvatarImageUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            SaImageLoader.with(activity).load(url).into(avatarImage);
        }
    }

    @Override
    public void setAvatarVisible(boolean visibility) {
        avatarImage.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setDragIconVisible(boolean visibility) {
        if (dragIcon != null) {
            dragIcon.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean isIdle() {
        // Idle is just the inverse of the detecting flag.
        return !isDetecting();
    }

    @Override
    public void setOverlayVisible(boolean visibility) {
        if (overlayView != null) {
            overlayView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setVersion(String version) {

    }

    @Override
    public String getExtraText() {
        return null;
    }

    @Override
    public void setSessionToken(String token) {
        this.sessionToken = token;
    }

    @Override
    public void setOrderId(String id) {
        this.orderId = id;
    }

    @Override
    public void setResultBitmap(Bitmap bitmap) {
        if (resultImage != null) {
            resultImage.setImageBitmap(bitmap);
        }
    }

    @Override
    public void setDetecting(boolean loading) {
        // Three cases. Detecting with video shows only the loading view and leaves the result
        // layout as it was. Detecting without video also reveals the result layout and image. Any
        // call with false restores the idle widgets.
        detecting = loading;
        if (detecting && videoPlaying) {
            titleView.setVisibility(View.INVISIBLE);
            idleView.setVisibility(View.GONE);
            sampleImage.setVisibility(View.GONE);
            avatarImage.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            // A disabled frame gets no click and no touch listener call, so the frame cannot be
            // clicked and the drag icon does not move during detection.
            targetView.setEnabled(false);

        } else if (detecting && !videoPlaying) {
            titleView.setVisibility(View.INVISIBLE);
            resultLayout.setVisibility(View.VISIBLE);
            resultImage.setVisibility(View.VISIBLE);
            idleView.setVisibility(View.GONE);
            sampleImage.setVisibility(View.GONE);
            avatarImage.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            targetView.setEnabled(false);

        } else {
            // Leaving detection clears the visible title text and titleText, the
            // cached value setTitle compares against.
            titleView.setVisibility(View.VISIBLE);
            titleView.setText("");
            titleText = "";
            resultLayout.setVisibility(View.INVISIBLE);
            resultImage.setVisibility(View.GONE);
            idleView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            avatarImage.setVisibility(View.VISIBLE);
            sampleImage.setVisibility(View.VISIBLE);
            targetView.setEnabled(true);
        }
    }

    @Override
    public boolean isDetecting() {
        return detecting;
    }

    @Override
    public void setTopBitmap(Bitmap face) {
        if (topImage != null) {
            topImage.setImageBitmap(face);
        }
    }

    @Override
    public void setPanelVisible(boolean visibility) {
        if (panel != null) {
            panel.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    private void setupVideo() {
        // The controller is attached but kept invisible. show with Integer.MAX_VALUE as its
        // timeout means its auto-hide timer effectively never fires.
        MediaController mediaController = new MediaController(activity);
        mediaController.setVisibility(View.INVISIBLE);
        mediaController.show(Integer.MAX_VALUE);
        guideVideo.setMediaController(mediaController);
        // Reads videoPath at this moment, so setVideoPath must be called before
        // setVideoVisible(true).
        guideVideo.setVideoPath(videoPath);
        guideVideo.requestFocus();
        guideVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts as soon as the player is prepared and then loops.
                mp.start();
                mp.setLooping(true);
            }
        });
        guideVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own and playback just stops silently.
                return true;
            }
        });
    }

    public void setVideoPath(String path) {
        videoPath = path;
    }

    /**
     * Each show call runs setupVideo again with a new controller and the current path. Hiding only
     * makes the view invisible; the flag is cleared either way.
     */
    public void setVideoVisible(boolean visible) {
        if (guideVideo != null) {
            if (visible) {
                videoPlaying = true;
                setupVideo();
                guideVideo.setVisibility(View.VISIBLE);

            } else {
                videoPlaying = false;
                guideVideo.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Needs init to have run, because it uses guideVideo, and needs a non-null config. topMargin
     * is truncated to int, so 12.7 becomes 12. translationY is applied only here, not in init.
     */
    public void setConfig(LayoutConfig config) {
        this.config = config;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) guideVideo.getLayoutParams();
        layoutParams.topMargin = (int) config.topMargin;
        guideVideo.setLayoutParams(layoutParams);
        guideVideo.setTranslationY(config.translationY);
    }

    @Override
    public void startScanAnimation(int duration) {
        scanLine.setVisibility(View.VISIBLE);
        // The line starts one frame-height above its rest position and slides down to 0. Example:
        // a frame 600 px high with duration 500 gives a move from -600 to 0 over 2500 ms, played
        // once.
        int top = -targetView.getMeasuredHeight();
        ObjectAnimator animator = ObjectAnimator.ofFloat(scanLine,
                "translationY", top, 0).setDuration(2000 + duration);

        // While an animator set exists, new calls build an ObjectAnimator that is never started;
        // stopScanAnimation must clear the set before a new scan can run.
        if (scanAnimator == null) {
            scanAnimator = new AnimatorSet();
            scanAnimator.setInterpolator(new LinearInterpolator());
            scanAnimator.play(animator);
            scanAnimator.start();
        }
    }

    @Override
    public void stopScanAnimation() {
        if (scanAnimator != null) {
            // Nulling the set lets the next startScanAnimation build and start a new one.
            scanLine.setVisibility(View.INVISIBLE);
            scanAnimator.cancel();
            scanAnimator = null;
        }
    }

    @Override
    public void setTitle(String text) {
        // Only touch the text view when the title actually changed.
        if ((titleText != null && !titleText.equals(text)) || (text != null && !text.equals(titleText))) {
            TextView title = titleView;
            titleText = text;
            title.setText(text);
        }
        // Visibility is set on every call, whether or not the text changed, so a null or empty
        // title hides the view.
        if (!TextUtils.isEmpty(text)) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void getSurfaceLocation(int[] location) {
        // Fills location with the surface's x and y in window coordinates; the array needs at
        // least two elements.
        glSurfaceView.getLocationInWindow(location);
    }

    @Override
    public int getSurfaceWidth() {
        // Measured sizes are 0 until the view has been through a layout pass.
        return glSurfaceView.getMeasuredWidth();
    }

    @Override
    public int getSurfaceHeight() {
        return glSurfaceView.getMeasuredHeight();
    }

    @Override
    public void getTargetLocation(int[] location) {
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
}
