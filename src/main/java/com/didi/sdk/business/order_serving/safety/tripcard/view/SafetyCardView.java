/*
 * Card view contract: showCard fills the card and sets its display time, startCountdown schedules
 * the hide, and stopCountdown cancels it.
 */
package com.didi.sdk.business.order_serving.safety.tripcard.view;

import com.didi.sdk.business.order_serving.safety.tripcard.presenter.SafetyCardPresenter;
import com.didi.sdk.business.view.base.BaseView2;

public interface SafetyCardView extends BaseView2 {

	void setPresenter(SafetyCardPresenter presenter);
	void startCountdown();
	void stopCountdown();
	void showCard(int type, String icon, String title, String content, int showTime, String orderId, String sceneId);
}
