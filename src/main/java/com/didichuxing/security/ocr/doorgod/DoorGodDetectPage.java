/*
 * Runs a card detection page that switches to result-page behavior once detection is finished.
 * When isResultPage holds, next-step, actions, reset and result display go to the page and action
 * views along with the detector's detect info; otherwise they go to the base page. The
 * CardDetectState captured in onStateChanged receives every DoorGodView setter, and the setters do
 * nothing until one is captured. Back and forward presses run stored actions when set and fall
 * back to the base page otherwise, and resetDetector clears both.
 */
package com.didichuxing.security.ocr.doorgod;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.didi.safety.onesdk.CardInfo;
import com.didi.safety.onesdk.business.detect.BaseDetectPage;
import com.didi.safety.onesdk.business.detect.CardDetectState;
import com.didi.safety.onesdk.business.detect.DetectCallback;
import com.didi.safety.onesdk.business.detect.DetectParams;
import com.didi.safety.onesdk.business.detect.DetectState;
import com.didichuxing.security.ocr.OcrDetector;

public class DoorGodDetectPage extends BaseDetectPage implements DoorGodView {

	/**
	 * Captured only from states that are CardDetectState; any other state leaves the previous one
	 * in place.
	 */
	private CardDetectState detectView;
	private OcrDetector detector;
	private Runnable backAction;
	private Runnable forwardAction;

	public DoorGodDetectPage(OcrDetector strategy,
							 FragmentActivity activity,
							 DetectParams params,
							 DetectCallback callback) {
		super(activity, params, callback, strategy);
		detector = strategy;
	}

	@Override
	public void onStateChanged(DetectState state) {
		super.onStateChanged(state);
		// This runs before detectView is updated, so the prompt reaches the previously captured
		// card state, or nothing on the first change.
		setPrompt(pageParams.cardConfig.cardImgDesc);
		if (state instanceof CardDetectState) {
			detectView = (CardDetectState) state;
		}
	}

	@Override
	protected String getPageName() {
		if (isResultPage()) {
			return "resultpg";
		} else {
			return super.getPageName();
		}
	}

	@Override
	protected void showNextStep() {
		if (isResultPage()) {
			getPageView().showNext(detector.getDetectInfo());
		} else {
			super.showNextStep();
		}
	}

	@Override
	protected void showActions(View.OnClickListener backCallback, View.OnClickListener forwardCallback) {
		if (isResultPage()) {
			getActionView().showActions(detector.getDetectInfo(), backCallback, forwardCallback);
		} else {
			super.showActions(backCallback, forwardCallback);
		}
	}

	@Override
	protected void resetView() {
		if (isResultPage()) {
			getPageView().reset();
		} else {
			super.resetView();
		}
	}

	@Override
	protected void showResult(CardInfo cardInfo) {
		if (isResultPage()) {
			getPageView().showCardData(cardInfo.data);
			getPageView().showResult(cardInfo.data, detector.getDetectInfo());
		} else {
			super.showResult(cardInfo);
		}
	}

	public boolean isResultPage() {
		// && binds tighter than ||: a stored detect result alone is enough, while a finished
		// detection also needs isViewReady, which is false with no card state.
		return isDetectDone() && isViewReady() || getDetectResult() != null;
	}

	@Override
	protected void resetDetector() {
		// Clearing both actions makes back and forward presses fall through to the base page until
		// new actions are set.
		setBackAction(null);
		setForwardAction((Runnable) null);
		if (detectView != null) {
			detectView.setPrompt(pageParams.cardConfig.cardImgDesc);
			detectView.resetState();
		}
	}

	@Override
	public void onBackPressed() {
		if (backAction != null) {
			backAction.run();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onForwardPressed() {
		if (forwardAction != null) {
			forwardAction.run();
		} else {
			super.onForwardPressed();
		}
	}

	@Override
	public void setBackAction(Runnable action) {
		backAction = action;
	}

	@Override
	public void setForwardAction(Runnable action) {
		forwardAction = action;
	}

	public boolean isViewReady() {
		if (detectView != null) {
			return detectView.isReady();
		}
		return false;
	}

	@Override
	public View adaptView(View view) {
		if (detectView != null) {
			// Without a card state no adapted view exists, so callers get null.
			return detectView.adaptView(view);
		}
		return null;
	}

	@Override
	public void setTipVisible(boolean visible) {
		if (detectView != null) {
			detectView.setTipVisible(visible);
		}
	}

	@Override
	public void setPrompt(String prompt) {
		if (detectView != null) {
			detectView.setPrompt(prompt);
		}
	}

	@Override
	public void setDescription(CharSequence description) {
		if (detectView != null) {
			detectView.setDescription(description);
		}
	}

	@Override
	public void setSubTitle(String text) {
		if (detectView != null) {
			detectView.setSubTitle(text);
		}
	}

	@Override
	public void setButtonText(String text) {
		if (detectView != null) {
			detectView.setButtonText(text);
		}
	}

	@Override
	public void setProgressVisible(boolean visible) {
		if (detectView != null) {
			detectView.setProgressVisible(visible);
		}
	}

	@Override
	public void setOverlayEnabled(boolean enable) {
		if (detectView != null) {
			detectView.setOverlayEnabled(enable);
		}
	}

}
