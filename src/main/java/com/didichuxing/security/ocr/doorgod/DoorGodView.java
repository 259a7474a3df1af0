/*
 * Lists the view operations a door-god detect page exposes: adapting a child view, setting tips,
 * texts, progress and overlay, and registering back and forward actions.
 */
package com.didichuxing.security.ocr.doorgod;

import android.view.View;

public interface DoorGodView {

	View adaptView(View child);

	void setTipVisible(boolean visible);

	void setPrompt(String text);

	void setDescription(CharSequence text);

	void setBackAction(Runnable action);

	void setForwardAction(Runnable action);

	void setSubTitle(String text);

	void setButtonText(String text);

	void setProgressVisible(boolean visible);

	void setOverlayEnabled(boolean enabled);
}
