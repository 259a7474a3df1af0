/*
 * Base for full-window dialog fragments whose content slides in from the bottom or the right.
 * Subclasses supply a layout through getContentRes and set it up in initView. onCreateDialog
 * builds the window, pads a background container by the status-bar height, and inserts the
 * inflated content into an inner container. A back-key release and a background tap both go
 * through dismissWithAnimation, which plays the exit slide before dismissing. show and dismiss are
 * posted to a main-thread handler, and each call drops any pending post, so only the latest
 * request runs.
 */
package com.dalterio.sdk.safetyguard.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalterio.sdk.safetyguard.R;
import com.dalterio.sdk.safetyguard.util.UiUtil;

@SuppressLint("NewApi")
public abstract class AbstractDialogFragment extends DialogFragment implements Dialog.OnKeyListener {
    /**
     * Shared by show and dismissAllowingStateLoss: removeCallbacksAndMessages(null) in either one
     * cancels the other's pending runnable.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    protected static final int BOTTOM = 1;

    protected static final int RIGHT = 2;

    protected Activity mActivity;

    private FrameLayout mContentView;

    private RelativeLayout mMainbg;

    /**
     * Set from getDirection in onAttach. The default returns BOTTOM, and any value other than
     * RIGHT gives vertical slides.
     */
    private int mDirection = BOTTOM;

    private Interpolator mInterpolator = new LinearInterpolator();

    /**
     * The value goes to setBackgroundResource, so it must be a resource id. mMainbg exists only
     * after onCreateDialog.
     */
    protected void setMainBGColor(int color) {
        mMainbg.setBackgroundResource(color);
    }

    protected abstract int getContentRes();

    protected abstract void initView(View rootView);

    /**
     * The default returns the container's own params, so reapplying them before addView changes
     * nothing unless a subclass overrides this.
     */
    protected ViewGroup.LayoutParams getContentLayoutParams() {
        return mContentView.getLayoutParams();
    }

    protected int getDirection() {
        return BOTTOM;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for onCreateDialog, which uses it for inflation and the status-bar height.
        mActivity = getActivity();
        this.mDirection = getDirection();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDialog = new Dialog(getActivity(), R.style.rds_safe_dialog_full);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.rds_safe_dialog_frame_layout);
        mContentView = mDialog.findViewById(R.id.content_container);
        mMainbg = mDialog.findViewById(R.id.bg_container);

        Window window = mDialog.getWindow();
        if (window != null) {
            // The translucent status flag lets the window draw under the status bar, and the
            // padding set below pushes the content back beneath it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            window.setGravity(Gravity.BOTTOM);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            window.setAttributes(attributes);
        }
        int dialogTop = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            dialogTop = UiUtil.getStatusBarHeight(mActivity);
        }
        // Outside-touch cancel follows isCancelable, while taps on the full-size background always
        // go to onTouchOutside.
        mDialog.setCanceledOnTouchOutside(isCancelable());
        mDialog.setOnKeyListener(this);
        mMainbg.setPadding(0,dialogTop,0,0);
        mMainbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTouchOutside();
            }
        });
        // The container is passed as the parent only to produce its layout params; the view is
        // added after initView has configured it.
        View contentView = LayoutInflater.from(mActivity).inflate(getContentRes(), mContentView, false);
        initView(contentView);


        mContentView.setLayoutParams(getContentLayoutParams());
        mContentView.addView(contentView);
        return mDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        setShowsDialog(false);
    }

    /**
     * Relies on mContentView and mMainbg, so it can run only after onCreateDialog. Both the slide
     * and the background animation last 400 ms.
     */
    public void dismissWithAnimation() {
        mContentView.clearAnimation();
        mMainbg.clearAnimation();
        Animation optAnim = optExitAnimation();
        mContentView.setAnimation(optAnim);
        // An alpha from 1.0 to 1.0 keeps the background fully opaque for the same 400 ms as the
        // slide.
        Animation mask = new AlphaAnimation(1.0f, 1.0f);
        mask.setDuration(400);
        mask.setInterpolator(mInterpolator);
        mMainbg.setAnimation(mask);
        optAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The background is hidden first, then dismiss posts the actual removal through
                // the handler.
                mMainbg.setVisibility(View.GONE);
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        optAnim.start();
        mask.start();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only BACK is handled: ACTION_DOWN returns false, and ACTION_UP returns whatever
        // onBackPressed decides. Other keys return false.
        if (dialog != null && keyCode == KeyEvent.KEYCODE_BACK) {
            int action = event.getAction();
            boolean flag = false;
            switch (action) {
                case KeyEvent.ACTION_DOWN:
                    break;
                case KeyEvent.ACTION_UP:
                    flag = onBackPressed();
                    break;
            }
            return flag;
        }
        return false;
    }

    /**
     * Returns true to consume the back key. An override can return false to leave the event
     * unconsumed.
     */
    protected boolean onBackPressed() {
        dismissWithAnimation();
        return true;
    }


    protected void onTouchOutside() {
        dismissWithAnimation();
    }

    /**
     * Bottom direction slides from one parent height below to rest. RIGHT slides from one parent
     * width to the right.
     */
    private Animation optEnterAnimation() {
        Animation anim;
        if (this.mDirection != RIGHT) {
            anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f);
        } else {
            anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
        }
        anim.setDuration(400);
        anim.setInterpolator(mInterpolator);
        return anim;
    }

    /**
     * Mirrors the enter motion: the content moves one parent height down, or one parent width
     * right.
     */
    private Animation optExitAnimation() {
        Animation anim;
        if (this.mDirection != RIGHT) {
            anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f);
        } else {
            anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
        }
        anim.setDuration(400);
        anim.setInterpolator(mInterpolator);
        return anim;
    }

    @Override
    public void show(final FragmentManager manager, final String tag) {
		// An empty or null tag is replaced by a fixed default tag.
		final String realTag = TextUtils.isEmpty(tag) ? "__didi_dialog" : tag;
		handler.removeCallbacksAndMessages(null);
		handler.post(new Runnable() {
			@Override
			public void run() {
				// If the manager has saved its state, the request is dropped without any action.
				if (!manager.isStateSaved()) {
					Fragment fragment = manager.findFragmentByTag(realTag);
					// When this fragment is already registered under the tag, nothing happens. A
					// different DialogFragment under that tag is dismissed before this one is
					// added.
					if (fragment != AbstractDialogFragment.this) {
						if (fragment instanceof DialogFragment) {
							((DialogFragment) fragment).dismissAllowingStateLoss();
						}
						FragmentTransaction fragmentTransaction = manager.beginTransaction();
						fragmentTransaction.add(AbstractDialogFragment.this,realTag);
						fragmentTransaction.commitAllowingStateLoss();

					}
				}
			}
		});
	}

	@Override
	public void dismissAllowingStateLoss() {
		handler.removeCallbacksAndMessages(null);
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					AbstractDialogFragment.super.dismissAllowingStateLoss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void dismiss() {
		// Routes through the posted state-loss path, so dismiss also completes asynchronously.
		dismissAllowingStateLoss();
	}
}
