/*
 * Drives the trip-end body views. The constructor binds one view by its concrete type, and the
 * loaded TripEndHolder arrives later through bindCardViews or BindListView. Button callbacks end
 * the page either by going offline (onFinish) or by continuing to take orders (onContinue).
 * Continuing may first require a face check, and the activity is finished and the order cache
 * cleared only once that passes. Online-state and payment callbacks redraw the bottom buttons and
 * fee text, and a lazily created Handler runs the configured auto-continue, which several exit
 * paths cancel.
 */
package com.didi.sdk.business.order_serving.tripend.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.AuthStateProvider;
import com.didi.sdk.business.api.ConfigManager;
import com.didi.sdk.business.api.ConnectionManager;
import com.didi.sdk.business.api.FaceManager;
import com.didi.sdk.business.api.FaceServiceProvider;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.OnlineStateManager;
import com.didi.sdk.business.api.OnlineStateServiceProvider;
import com.didi.sdk.business.api.PaymentManager;
import com.didi.sdk.business.api.PaymentServiceProvider;
import com.didi.sdk.business.api.WebNavigator;
import com.didi.sdk.business.order_serving.OrderServingManager;
import com.didi.sdk.business.order_serving.cancel.OrderCancelManager;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache2;
import com.didi.sdk.business.order_serving.tripend.TripEndContract;
import com.didi.sdk.business.order_serving.tripend.TripEndContract.AppraiseGuideView;
import com.didi.sdk.business.order_serving.tripend.TripEndContract.TripEndActions;
import com.didi.sdk.business.order_serving.tripend.TripEndContract.TripEndState;
import com.didi.sdk.business.order_serving.tripend.model.TripEndHolder;
import com.didi.sdk.business.order_serving.tripend.pojo.SoterDetail;
import com.didi.sdk.business.order_serving.tripend.pojo.TripEndOrderDetail;
import com.didi.sdk.business.order_serving.tripend.rating.base.util.OrderIdUtil;
import com.didi.sdk.business.order_serving.tripend.view.TripEndBodyView;
import com.didi.sdk.business.order_serving.tripend.view.TripEndCardView;
import com.didi.sdk.business.order_serving.tripend.view.TripEndContentView;
import com.didi.sdk.business.order_serving.tripend.view.TripEndView;
import com.didi.sdk.business.order_serving.tripend.view.appraise.DriverAppraiseGuideDialog;

import java.util.ArrayList;
import java.util.List;

public class TripEndDetailPresenter implements OnlineStateServiceProvider.OnlineStateListener,
        PaymentServiceProvider.PaymentListener, TripEndActions {

    private TripEndHolder model;
    private TripEndContentView cardView;
    private TripEndBodyView listView;
    private TripEndView sheetView;
    private TripEndCardView guideView;
    private TripEndContract.TripEndView view;
    private final TripEndState state;
    /**
     * Records which field holds the view: 1 cardView, 2 listView, 3 sheetView, 4 guideView. It
     * stays 0 when none matched.
     */
    private int viewType;

    private Handler handler;
    /**
     * Posted by onStartAutoJump; running it has the same effect as pressing the continue button.
     */
    private final Runnable autoJumpTask = new Runnable() {
        @Override
        public void run() {
            onContinue();
        }
    };

    /**
     * The instanceof checks run in order and the first match wins, so a view implementing several
     * of these types is treated as the earliest one. A null view leaves view null, so finishView
     * does nothing. An unmatched view is kept for finishView but gets no presenter and no binding.
     */
    public TripEndDetailPresenter(TripEndContract.TripEndView view, TripEndState state) {

        if (view != null) {

            this.view = view;

            if (view instanceof TripEndContentView) {
                this.viewType = 1;
                cardView = (TripEndContentView) view;
                cardView.setPresenter(this);
            }

            else if (view instanceof TripEndBodyView) {
                this.viewType = 2;
                listView = (TripEndBodyView) view;
                listView.setPresenter(this);
            }

            else if (view instanceof TripEndView) {
                this.viewType = 3;
                sheetView = (TripEndView) view;
                sheetView.setPresenter(this);
            }

            else if (view instanceof TripEndCardView) {
                this.viewType = 4;
                guideView = (TripEndCardView) view;
                guideView.setPresenter(this);
            }
        }

        this.state = state;
        // The online listener is added at construction, not in onStart, while onStop removes it. A
        // stop followed by a new start therefore leaves it unregistered.
        OnlineStateManager.getInstance().addListener(this);
    }

    @Override
    public void onStart() {
        // Only the card (1) and sheet (3) views show fees, so only they listen for payment
        // results.
        if (this.viewType == 1 || this.viewType == 3)
            PaymentManager.getInstance().addListener(this);
    }

    @Override
    public void onStop() {

        // For these two view types, stopping also drops any pending auto-continue together with
        // the payment listener.
        if (this.viewType == 1 || this.viewType == 3) {
            if (handler != null) handler.removeCallbacksAndMessages(null);
            PaymentManager.getInstance().removeListener(this);
        }

        OnlineStateManager.getInstance().removeListener(this);
    }

    @Override
    public void onFinish() {

        // Going offline resets the online state to its default. It then cancels a pending
        // auto-continue, so the timer cannot continue after the page closes, and finally closes
        // the page and clears the cached order.
        OnlineStateManager.getInstance().setState(OnlineStateServiceProvider.OnlineState.defaultState());

        if (handler != null) handler.removeCallbacks(autoJumpTask);

        finishView();

        clearOrderCache();
    }

    public void BindListView(TripEndHolder data) {

        // The model is stored first, whatever the view type, so later callbacks can read the last
        // bound data.
        this.model = data;

        if (listView != null && viewType == 2) {
            listView.setOrderId(data.getOrderId());

            listView.bindDetail(data.getTripEndDetail());

            listView.bindBottomButtons(data.getTripEndDetail(), getState().getBaseScene());
        }

        if (guideView != null && viewType == 4) {
            // Before binding, detail.orders is made non-null and, when the server sent no list,
            // holds the single orderDetail.
            ensureOrderList(data);

            guideView.setOrderId(data.getOrderId());

            guideView.bindDetail(data.getTripEndDetail());

            guideView.bindButtons(data.getTripEndDetail(), getState().getBaseScene());
        }


    }

    /**
     * Binds the card (1) and sheet (3) views, each followed by at most one appraise guide.
     */
    public void bindCardViews(TripEndHolder data) {

        this.model = data;

        if (cardView != null) {
            cardView.setOrderId(data.getOrderId());

            cardView.setTravelId(data.getTravelId());

            cardView.bind(data.getOrderDetail(), data.getCustomerServiceDetail(), data.getRedPacket(), data.getBonusInfos());

            cardView.setBottomStyle(data.getTripEndDetail());

            // 显示超时信息
            if (data.getTripEndDetail() != null && data.getTripEndDetail().overtimeInfo != null) {
                cardView.bindOvertime(data.getTripEndDetail().overtimeInfo);
            }

            showGuide(cardView, data);
        }

        if (sheetView != null) {

            ensureOrderList(data);

            sheetView.bindDetail(data.getTripEndDetail());

            sheetView.reportTripEnd(data.getOrderId());

            sheetView.setSourceId(data.getTravelId());

            sheetView.updateButtonStyle(data.getTripEndDetail());

            showGuide(sheetView, data);
        }


    }

    private void showGuide(AppraiseGuideView view, TripEndHolder model) {

        // At most one guide appears. The pending guide is tried first, then the overdue guide,
        // then the appraise dialog, each only when the previous one returned false.
        if (view.showPendingGuide(model.getTripEndDetail())) return;

        if (view.showOverdueGuide(model.getTripEndDetail())) return;

        showAppraiseDialog(view, model);
    }

    private boolean showAppraiseDialog(AppraiseGuideView view, TripEndHolder model) {

        // Example: support scene 2 with the config flag on launches the dialog with the order's
        // totalFee. Scene 1 or 3, or the flag off, returns false and shows nothing.
        // model.getOrderDetail() is dereferenced, so it must already be loaded.
        if (getState().getSupportScene() != 2 || !ConfigManager.getInstance().getConfig().isAppraiseGuideEnabled())
            return false;

        DriverAppraiseGuideDialog.launch(view.getActivity(), "travel", model.getOrderId(),
                model.getOrderDetail().totalFee);

        return true;
    }

    @Override
    public TripEndState getState() {
        return state;
    }

    private void clearOrderCache() {

        // Clears the cached order and the serving listener, then checks whether a cancel notice is
        // due.
        OrderCache2.clear();
        OrderServingManager.getInstance().registerListener(null);
        OrderCancelManager.getInstance().manualCheckAndShow();
    }

    /** The card's continue button: take the next order, as onContinue. */
    @Override
    public void onPrimaryAction() {
        onContinue();
    }

    /** The card's other button: stop here and go offline, as onFinish. */
    @Override
    public void onSecondaryAction() {
        onFinish();
    }

    /**
     * The card's first views exist. Binding waits for bindCardViews (the card looks up the rest of
     * its views after this call), so nothing is done here.
     */
    @Override
    public void onViewCreated() {
    }

    /** The card's views are gone: a pending auto-jump is dropped with them. */
    @Override
    public void onViewDestroyed() {
        // Clears every pending message on the handler, not just the auto-continue task.
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    /** The continue / offline buttons are up: the configured auto-continue starts counting. */
    @Override
    public void onBottomButtonsShown() {
        onStartAutoJump();
    }

    @Override
    public void onContinue() {

        continueOrder();
    }

    public void continueOrder() {

        // Reconnects first. When offline it goes online; when already online and authorized it
        // re-applies the current mode with the flag true. The face check always follows.
        ConnectionManager.getInstance().connect();

        if (!OnlineStateManager.getInstance().isOnline()) {
            OnlineStateManager.getInstance().goOnline();
        }

        else if (AuthStateProvider.getInstance().isAuthorized()) {
            ConfigManager.getInstance().setMode(ConfigManager.getInstance().getConfig().getMode(), true);
        }

        checkFaceAndFinish();
    }

    @Override
    public void onStartAutoJump() {

        // Nothing is scheduled until the model and its face info exist and autoJumpIn is positive.
        // Example: autoJumpIn 5000 runs onContinue after 5000 ms, since postDelayed takes
        // milliseconds.
        if (getState() == null || getState().getModel() == null) return;

        SoterDetail.Face face = getState().getModel().getFace();

        if (face == null || face.autoJumpIn <= 0) return;

        if (handler == null) {
            // The handler is bound to the calling thread's looper, so the first call must come
            // from a thread that has one, such as the main thread.
            handler = new Handler(Looper.myLooper());
        }

        // Each call posts the task once more, so repeated calls stack runs.
        // removeCallbacks(autoJumpTask) clears them all at once.
        handler.postDelayed(autoJumpTask, face.autoJumpIn);
    }


    @Override
    public boolean onBackPressed() {
        boolean result = false;
        // Back is consumed whenever guide info exists: the overdue guide is shown instead of
        // leaving, for the card and the sheet view alike.
        if (cardView != null && state.getModel().getGuideInfo() != null) {
            cardView.showOverdueGuide(state.getModel().getTripEndDetail());
            result = true;
        }

        if (sheetView != null && state.getModel().getGuideInfo() != null) {
            sheetView.showOverdueGuide(state.getModel().getTripEndDetail());
            result = true;
        }
        return result;
    }

    private void checkFaceAndFinish() {

        // Without a face check the page finishes at once. With one, no face or a status other than
        // 4 finishes at once. Status 4 with a guide page opens that page and finishes. Status 4
        // without a guide page starts face verification, and finishing waits for onFaceResult.
        if (state.getModel().needFaceCheck()) {

            SoterDetail.Face face = getState().getModel().getFace();

            // The auto-continue is cancelled before branching, so the timer cannot restart the
            // face flow while it is open.
            if (handler != null) handler.removeCallbacks(autoJumpTask);

            if (face == null || face.status != 4) {
                finishView();
                clearOrderCache();
            }

            else {
                if (!TextUtils.isEmpty(face.guidePage)) {
                    WebNavigator.getInstance().open(AppContextProvider.getInstance().getContext(), face.guidePage);
                    finishView();
                    clearOrderCache();
                }

                else {
                    FaceManager.getInstance().startFace(new FaceServiceProvider.FaceRequest.Builder()
                                    .setTitle(face.title)
                                    .setContent(face.content)
                                    .setBizCode(face.bizCode)
                                    .setSession(face.faceSession)
                                    .build()
                            , this::onFaceResult);
                }
            }
        }

        else {
            finishView();
            clearOrderCache();
        }

    }

    private void onFaceResult(FaceServiceProvider.FaceResult result) {
        // On failure the page stays open and only the result code is logged.
        if (result.isSuccess()) {
            finishView();
            clearOrderCache();
        }
        else {
            Logger2.getInstance().info("onClickFinishAndContinueOrderBtn fail, faceResultCode is " + result.resultCode);
        }
    }

    private void finishView() {

        if (view != null && view.getActivity() != null) {
            view.getActivity().finish();
        }
    }

    @Override
    public void updatePayStatus(String oid, boolean isPaySuccess, String totalFee) {
        // For the card, the model's single order id (null when there is no state) is matched
        // against oid, and both the stored pay status and the fee text are updated. For the sheet,
        // the first order in the list with that id is found and the row at its index updated; for
        // example, oid matching orders.get(1) updates row 1.
        if (cardView != null && OrderIdUtil.isSameOrder(
                getState() != null ? getState().getModel().getOrderId() : null,
                oid)) {
            Logger2.getInstance().info("TripEndDetailPresenter -> onReceive ACTION_GOT_PAYMENT");
            state.getModel().updatePayStatus(isPaySuccess, totalFee);
            cardView.setFeeText(isPaySuccess, totalFee);
        }
        if (sheetView != null && getState() != null) {
            List<TripEndOrderDetail> orders = getState().getModel().getOrders();
            for (int i = 0; i < orders.size(); i++) {
                if (OrderIdUtil.isSameOrder(orders.get(i).oid, oid)) {
                    sheetView.updatePayStatus(isPaySuccess, i);
                    break;
                }
            }
        }
    }

    @Override
    public void onOnline(boolean isPaySuccess, Bundle bundle) {
        // Online and offline callbacks both redraw the bottom buttons from the last bound detail.
        // Before a bind call the model is null and nothing changes.
        if (model != null && cardView != null) {
            cardView.setBottomStyle(model.getTripEndDetail());
        }
        if (model != null && sheetView != null) {
            sheetView.updateButtonStyle(model.getTripEndDetail());
        }
    }

    @Override
    public void onOffline(boolean isPaySuccess, Bundle bundle) {
        if (model != null && cardView != null) {
            cardView.setBottomStyle(model.getTripEndDetail());
        }
        if (model != null && sheetView != null) {
            sheetView.updateButtonStyle(model.getTripEndDetail());
        }
    }

    // orders 为空时补入 orderDetail
    public void ensureOrderList(TripEndHolder model) {
        // Example: orders null with orderDetail present gives a list of one. A non-empty list is
        // left as is, and an empty list with a null orderDetail stays empty.
        if (model.getTripEndDetail().orders == null) {
            model.getTripEndDetail().orders = new ArrayList<>();
        }
        if (model.getTripEndDetail().orders.isEmpty() && model.getTripEndDetail().orderDetail != null) {
            model.getTripEndDetail().orders.add(model.getTripEndDetail().orderDetail);
        }
    }
}
