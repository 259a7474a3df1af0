/*
 * Abstract expandable text container. The constructor inflates the subclass layout on a background
 * pool thread, then attaches it on the main thread and marks the view initialized; until then
 * collapse, expand and setText return without effect. expand and collapse flip mIsExpand
 * immediately and play the subclass animations, whose end sets visibility and reports to
 * animationEnd. Text from setText is kept in mText, which isBlank and expand consult.
 */
package com.dalterio.sdk.safetyguard.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dalterio.sdk.safetyguard.R;

/**
 * 描述：有展开效果的文本
 */
@SuppressLint("ViewConstructor")
public abstract class BaseExpandTextView  extends FrameLayout {
	private Animation mCollapseAnimation;
	private Animation mExpandAnimation;
	/**
	 * Starts empty, and setText turns null into "", so isBlank stays true until non-empty text is
	 * set.
	 */
	private String mText = "";
	protected TextView mTextView;
	private boolean mIsExpand = false;

	private boolean mIsInit = false;
	/**
	 * Holds the reason passed to setText. It is public and not read within this class.
	 */
	public int mLevel = 0;
	public BaseExpandTextView(@NonNull Context context) {
		this(context, null);
	}

	public BaseExpandTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs,0);



	}

	public BaseExpandTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflateLayout();
	}

	public abstract int getLayoutResourceId();

	public abstract void viewCreate(View view);

	public abstract void animationEnd(boolean isExpand);

	public abstract Animation getCollapseAnimation();

	public abstract Animation getExpandAnimation();

	public abstract int getTextViewResourceId();

	public abstract void setPadding();



	private void inflateLayout() {
		// Inflation runs off the main thread. addView and the subclass callbacks are posted back
		// to the main looper, because views may be attached only there.
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final View view =  LayoutInflater.from(getContext()).inflate(getLayoutResourceId(),
								null);
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						addView(view);
						mTextView = view.findViewById(getTextViewResourceId());
						setPadding();
						mIsInit = true;
						if(mTextView != null){
							// Sets the text stored in mText, which is still "" at this point,
							// because setText returns early until mIsInit is true.
							mTextView.setText(mText);
						}
						viewCreate(view);
					}
				});

			}
		});

	}

	public void collapse() {
		if(!mIsInit){
			return;
		}
		if (mIsExpand) {
			mIsExpand = false;
			clearAnimation();

			startCollapseAnimation();
		}
	}

	public void expand() {
		if(!mIsInit){
			return;
		}
		// Blank text blocks expanding, so the view never opens empty.
		if(isBlank()){
			return;
		}
		if (!mIsExpand) {
			mIsExpand = true;
			clearAnimation();

			startExpandAnimation();
		}
	}

	private void startCollapseAnimation() {
		// Built lazily once, with its listener attached once. Later collapses reuse the same
		// animation object.
		if (mCollapseAnimation == null) {
			mCollapseAnimation = getCollapseAnimation();
			mCollapseAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					setVisibility(View.GONE);
					animationEnd(false);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
		}
		startAnimation(mCollapseAnimation);
	}

	private void startExpandAnimation() {
		if (mExpandAnimation == null) {
			mExpandAnimation = getExpandAnimation();
			mExpandAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					setVisibility(View.VISIBLE);
					animationEnd(true);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
		}
		startAnimation(mExpandAnimation);
	}

	public boolean isExpand() {
		return mIsExpand;
	}

	public void setText(String text,String status,int reason) {
		if(!mIsInit){
			return;
		}
		if(mTextView == null){
			return;
		}
		if (TextUtils.isEmpty(text)) {
			text = "";
		}
		mText = text;
		mLevel = reason;
		mTextView.setText(text);
		// The text color is set to the same red resource on every call, whatever the status and
		// reason values.
		mTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.rds_safe_guard_shield_text_style_red));
	}

	public boolean isBlank(){
		return "".equals(mText);
	}

	public String getText() {
		return mText;
	}
}
