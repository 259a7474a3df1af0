/*
 * Wires the safety trip card into the component framework. The CardListener given by the owner is
 * handed to both the view and the presenter this class creates, and bindView then gives the view
 * its presenter. The listener is how both sides ask whether the card is showing and report it
 * shown or dismissed.
 */
package com.didi.sdk.business.order_serving.safety.tripcard;

import android.content.Context;
import android.view.ViewGroup;

import com.didi.sdk.business.order_serving.safety.tripcard.presenter.SafetyCardPresenter;
import com.didi.sdk.business.order_serving.safety.tripcard.view.SafetyCardView;
import com.didi.sdk.business.order_serving.safety.tripcard.view.SafetyCardViewImpl;
import com.didi.sdk.business.view.base.BaseComponent;

public class SafetyCardController extends BaseComponent<SafetyCardView,
        SafetyCardPresenter> {

    private final CardListener listener;

    public SafetyCardController(CardListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindView(SafetyCardView view, SafetyCardPresenter presenter) {
        view.setPresenter(presenter);
    }

    @Override
    protected SafetyCardView createCardView(Context context, ViewGroup container, String sceneId) {
        return new SafetyCardViewImpl(context, container, listener);
    }

    @Override
    protected SafetyCardPresenter createPresenter(Context context, String sceneId) {
        return new SafetyCardPresenter(context, listener);
    }

    /**
     * The presenter checks isCardShowing before replacing a card. The presenter or the view's hide
     * timer calls onCardDismissed.
     */
    public interface CardListener {
        boolean isCardShowing();
        void onCardShown();
        void onCardDismissed();
    }
}
