/*
 * Renders the safety card and times its hiding. getView inflates the layout and caches its child
 * views, so it must run before showCard. showCard picks the icon, title color and layout by type
 * and stores the show time in milliseconds. startCountdown posts a runnable that, after that
 * delay, calls the listener's onCardDismissed, and stopCountdown removes it.
 */
package com.didi.sdk.business.order_serving.safety.tripcard.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.didi.sdk.business.order_serving.safety.tripcard.SafetyCardController.CardListener;
import com.didi.sdk.business.order_serving.safety.tripcard.presenter.SafetyCardPresenter;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didi.sdk.tools.widgets.KfTextView;
import com.didi.sdk.tools.widgets.NetImageView;

public class SafetyCardViewImpl implements SafetyCardView {

	private final Context context;
	private final ViewGroup parent;
	private final CardListener listener;

	public SafetyCardViewImpl(Context context, ViewGroup container, CardListener listener) {
		this.parent = container;
		this.context = context;
		this.listener = listener;
	}

	private SafetyCardPresenter presenter;
	private RelativeLayout contentLayout;
	private NetImageView iconView;
	private KfTextView titleView, descriptionView;
	private RelativeLayout tipLayout;
	private KfTextView tipTitleView, tipDescriptionView;
	/**
	 * The Handler uses the looper of the constructing thread. There is a single hide runnable, so
	 * removeCallbacks cancels exactly the pending hide.
	 */
	private final Handler handler = new Handler();
	private final Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			onHideTimeout();
		}
	};
	/**
	 * Set by showCard; startCountdown uses the last value stored, which is 0 before any card is
	 * shown.
	 */
	private long delayMillis;

	@Override
	public View getView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(2131493377, parent, false);
		contentLayout = view.findViewById(2131297832);
		iconView = view.findViewById(2131297266);
		titleView = view.findViewById(2131297268);
		titleView.getPaint().setFakeBoldText(true);
		descriptionView = view.findViewById(2131297267);
		tipLayout = view.findViewById(2131297301);
		tipTitleView = view.findViewById(2131297303);
		tipTitleView.getPaint().setFakeBoldText(true);
		tipDescriptionView = view.findViewById(2131297302);
		return view;
	}

	@Override
	public void setPresenter(SafetyCardPresenter safetyPresenter) {
		this.presenter = safetyPresenter;
	}

	@Override
	public void startCountdown() {
		handler.postDelayed(hideRunnable, delayMillis);
	}

	@Override
	public void stopCountdown() {
		handler.removeCallbacks(hideRunnable);
	}

	@Override
	public void showCard(int type, String icon, String title, String content, int showTime, String orderId,
			String sceneId) {
		// For example, showTime 5 gives 5000 ms. Types -1 and 1 share a branch and differ only in
		// the fallback image passed to loadImage. Type 2 uses another fallback image and title
		// color, and type 3 switches to the tip layout. Any other type only updates delayMillis
		// and leaves the views as they were.
		delayMillis = 1000L * showTime;
		switch (type) {
			case -1:
			case 1:
				iconView.loadImage(icon, type == 1 ? 2131231602 : 2131231604);
				iconView.setVisibility(View.VISIBLE);
				titleView.setTextColor(context.getResources().getColor(2131100034));
				showMessage(title, content);
				break;
			case 2:
				iconView.loadImage(icon, 2131231603);
				iconView.setVisibility(View.VISIBLE);
				titleView.setTextColor(context.getResources().getColor(2131100033));
				showMessage(title, content);
				break;
			case 3:
				contentLayout.setVisibility(View.GONE);
				tipLayout.setVisibility(View.VISIBLE);
				if(!SpannableUtilsKt.isBlankText(title)) {
					tipTitleView.setText(title);
					tipTitleView.setVisibility(View.VISIBLE);
				} else {
					tipTitleView.setVisibility(View.GONE);
				}
				// When content is blank, tipDescriptionView is hidden.
				if(!SpannableUtilsKt.isBlankText(content)) {
					tipDescriptionView.setText(content);
					tipDescriptionView.setVisibility(View.VISIBLE);
				} else {
					tipDescriptionView.setVisibility(View.GONE);
				}
				break;
		}
	}

	private void showMessage(String title, String content) {
		// Switching layouts here keeps an earlier type 3 tip from staying visible. Each blank text
		// hides its own view, so a title-only card shows no empty description row.
		tipLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);

		if(!SpannableUtilsKt.isBlankText(title)) {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
		} else {
			titleView.setVisibility(View.GONE);
		}
		if(!SpannableUtilsKt.isBlankText(content)) {
			descriptionView.setVisibility(View.VISIBLE);
			descriptionView.setText(content);
		} else {
			descriptionView.setVisibility(View.GONE);
		}
	}

	private void onHideTimeout() {
		// Runs on the handler after delayMillis. The view does not hide itself; dismissal is left
		// to the listener.
		listener.onCardDismissed();
	}
}
