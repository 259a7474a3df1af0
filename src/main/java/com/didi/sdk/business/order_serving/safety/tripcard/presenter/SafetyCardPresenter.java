/*
 * Listens for broadcasts that show or hide the safety card, and drives the view and CardListener
 * from them. The receiver is registered in onCreate and unregistered in onDestroy, so broadcasts
 * only reach the card between those two calls. A show broadcast must pass checks on the view,
 * listener, scene and card data before the view is filled, the listener is told and the hide
 * countdown starts. A hide broadcast cancels the countdown and reports dismissal.
 */
package com.didi.sdk.business.order_serving.safety.tripcard.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.TtsPlayer;
import com.didi.sdk.business.order_serving.safety.SafetyHelper;
import com.didi.sdk.business.order_serving.safety.tripcard.SafetyCardController.CardListener;
import com.didi.sdk.business.order_serving.safety.tripcard.view.SafetyCardView;
import com.didi.sdk.business.order_serving.serving.model.NSafetyCardInfo;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache2;
import com.didi.sdk.business.view.BaseRawActivity;
import com.didi.sdk.business.view.base.IPresenter;
import com.didi.sdk.foundation.tools.AppForegroundUtil;
import com.didi.sdk.foundation.tools.SafeBroadcastRegistrar;
import com.didi.sdk.tools.utils.AndroidUtil;
import com.didi.sdk.tools.utils.SpannableUtilsKt;

public class SafetyCardPresenter extends IPresenter<SafetyCardView> {

	private final CardListener listener;
	private final SafetyBroadcastReceiver receiver;

	public SafetyCardPresenter(Context context, CardListener listener) {
		super(context);
		this.listener = listener;
		this.receiver = new SafetyBroadcastReceiver();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_show_order_safety_tips");
		filter.addAction("action_hidden_order_safety_tips");
		SafeBroadcastRegistrar.register(receiver, filter);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		SafeBroadcastRegistrar.unregister(receiver);
		super.onDestroy();
	}

	private class SafetyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (TextUtils.isEmpty(action)) {
				return;
			}
			Logger2.getInstance().info("BaseViewController onReceiveIntent() --> receiveIntent, action = " + action);

			switch (action) {
				case "action_show_order_safety_tips": //显示安全提示
					// Both are used below; if either is missing, the broadcast is logged and
					// dropped.
					if (view == null || listener == null) {
						Logger2.getInstance().info("SafetyCardPresenter -> Failed to show safety card. (view is null)");
						break;
					}

					String sceneId = intent.getStringExtra("params_scene");
					// The scene id comes from a separate intent extra, not from the card's own
					// scene_id; a disabled scene drops the broadcast.
					if (!SafetyHelper.isSceneEnabled(sceneId)) {
						Logger2.getInstance().info("SafetyCardPresenter -> Failed to show safety card. sceneId = " + sceneId);
						break;
					}

					NSafetyCardInfo cardInfo = null;
					try {
						// A missing extra leaves cardInfo null, and a value of another type fails
						// the cast; that failure is swallowed, so the null check below rejects
						// both.
						cardInfo = (NSafetyCardInfo) intent.getSerializableExtra("params_msg");
					} catch (Exception ignore) {
					}
					// The card is rejected when it is missing, when show_time is zero or less (the
					// countdown would have no length), when it is for an order other than the
					// current one, or when its title and content are both blank. For example,
					// show_time 0, or a card for a finished order, is logged and dropped.
					if (cardInfo == null || cardInfo.show_time <= 0
							|| !TextUtils.equals(cardInfo.oid, OrderCache2.getCurrentOrderId())
							|| (SpannableUtilsKt.isBlankText(cardInfo.title) &&
							SpannableUtilsKt.isBlankText(cardInfo.content))) {
						Logger2.getInstance().info("SafetyCardPresenter -> Failed to show safety card. show_time = "
								+ (cardInfo == null ? "null" : cardInfo.show_time) + ", oid = "
								+ (cardInfo == null ? "null" : cardInfo.oid));
						break;
					}

					// Type -1 leaves the card on screen. Other types first dismiss it. Either way the
					// earlier countdown is cancelled, so only the new one hides the card.
					if (listener.isCardShowing() && cardInfo.type != -1) {
						listener.onCardDismissed();
					}
					view.stopCountdown();
					view.showCard(cardInfo.type, cardInfo.icon, cardInfo.title, cardInfo.content, cardInfo.show_time, cardInfo.scene_id,
							sceneId);
					// onCardShown runs after showCard, so the listener sees the card already
					// filled. startCountdown then uses the delay that showCard stored, e.g.
					// show_time 5 gives 5000 ms.
					listener.onCardShown();
					view.startCountdown();

					// Speech is played only when the card has non-empty tts text.
					if (!TextUtils.isEmpty(cardInfo.tts)) {
						TtsPlayer.getInstance().speak(cardInfo.tts, 3);
					}
					//最大限度调起
					Activity bringActivity;
					// The presenter's own context is preferred when it is an Activity, otherwise
					// the top activity is used. The app is brought to the front only if that
					// activity is alive and the app is in the background.
					if(SafetyCardPresenter.this.context instanceof Activity){
						bringActivity=(Activity) SafetyCardPresenter.this.context;
					}else {
						bringActivity=BaseRawActivity.getTopActivity();
					}
					if (!AndroidUtil.isActivityDestroyed(bringActivity) && AndroidUtil.AppStateUtil.isAppInBackground(bringActivity)) {
						AppForegroundUtil.bringToFront(bringActivity);
					}
					break;

				case "action_hidden_order_safety_tips": //消失安全提示
					// The null checks let a hide broadcast arrive before the view or listener
					// exist. The countdown is cancelled first so the timer cannot report a second
					// dismissal later.
					if (view != null) {
						view.stopCountdown();
					}
					if (listener != null) {
						listener.onCardDismissed();
					}
					break;

				default:
					break;
			}
		}
	}
}
