package com.didi.sdk.business.order_serving.tripend;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.didi.sdk.business.order_serving.tripend.model.TripEndHolder;
import com.didi.sdk.business.order_serving.tripend.pojo.TripEndDetail;
import com.didi.sdk.business.view.BaseRawActivity;
import com.didi.sdk.business.view.base.BaseView;

/**
 * Contract between the trip-end page state, its presenter and its views; the presenter acts on the
 * state and drives the views.
 */
public interface TripEndContract {

    interface TripEndHost {
        TripEndState getState();

        void onStart();

        void onStop();
    }

    interface TripEndActions extends TripEndHost {
        void onFinish();

        /**
         * 开始倒计时
         */
        void onStartAutoJump();

        void onContinue();

        /**
         * 回退键。
         * @return {@code true} 代表交给内部处理了。
         */
        boolean onBackPressed();

        /** The rating-confirm button of the trip-end card. */
        void onPrimaryAction();

        /** The ban button of the trip-end card. */
        void onSecondaryAction();

        /** The card's views exist (the presenter may bind what it already has). */
        void onViewCreated();

        void onViewDestroyed();

        /** The card's bottom buttons are shown. */
        void onBottomButtonsShown();
    }

    /** The trip-end activity: gets its state presenter, shows the loaded detail. */
    interface HostView {
        void setPresenter(TripEndState presenter);
    }

    interface TripEndState {
        void loadTripEndDetail(String oid, int supportScene);

        /**
         * In TripEndPresenter only scenes 1, 2 and 3 are accepted; any other value returns false
         * and leaves both scenes unchanged.
         */
        boolean setSupportScene(int flash);

        int getSupportScene();

        /**
         * Base scene changes only through setSupportScene, while the support scene may be
         * corrected after loading.
         */
        int getBaseScene();

        boolean isSceneSupported();

        void cancelRequest();

        TripEndHolder getModel();
    }

    interface TripEndView<T> extends BaseView<T> {
        void setPresenter(T presenter);

        BaseRawActivity getActivity();

        void onCreateView(LayoutInflater inflater, ViewGroup root);

        void onDestroyView();
    }

    interface TripEndItemView extends BaseView {
    }

    /** One of the trip-end body views the activity shows the detail in. */
    interface BodyView extends TripEndView<TripEndActions> {
    }

    interface TripEndPageView extends BodyView {

    }

    /** The body of a cancelled trip (fee, ban, customer service). */
    interface CancelView extends BodyView {
    }

    interface AppraiseGuideView extends BodyView {

        /**
         * Returns true when a guide was shown, which ends the guide chain.
         */
        boolean showPendingGuide(TripEndDetail detail);

        boolean showOverdueGuide(TripEndDetail detail);
    }
}
