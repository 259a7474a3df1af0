/*
 * Holds the trip-end state for TripEndActivity: the order id, the fetched detail and the scene
 * codes. loadTripEndDetail stores the order id, and loadDetail fetches the final detail through
 * TripEndApi. On success the detail goes into the holder, the scene is corrected from the order
 * status, and the activity's title bar and body are redrawn. Failures either close the page with
 * the server message or offer a retry dialog that repeats the same request.
 */
package com.didi.sdk.business.order_serving.tripend.presenter;

import android.view.View;

import com.didi.sdk.business.api.ApiProvider;
import com.didi.sdk.business.api.DialogManager;
import com.didi.sdk.business.api.DialogServiceProvider;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.ToastManager;
import com.didi.sdk.business.order_serving.ServingTracker;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache2;
import com.didi.sdk.business.order_serving.tripend.TripEndContract.TripEndState;
import com.didi.sdk.business.order_serving.tripend.TripEndHelper;
import com.didi.sdk.business.order_serving.tripend.model.NTripDetailResponse;
import com.didi.sdk.business.order_serving.tripend.model.TripEndHolder;
import com.didi.sdk.business.order_serving.tripend.net.TripEndApi;
import com.didi.sdk.business.order_serving.tripend.view.TripEndActivity;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.net.NetClient;
import com.didi.sdk.tools.utils.SpannableUtilsKt;

public class TripEndPresenter implements TripEndState {

    private final TripEndActivity activity;

    private final TripEndHolder model;

    private int sceneType;

    /**
     * sceneType may later be corrected by resolveScene, while baseSceneType keeps the value given
     * to setSupportScene. The title bar and the bottom buttons go by the base value.
     */
    private int baseSceneType;

    private String tipText;

    /**
     * The handle returned by NetClient.send, kept so cancelRequest can cancel it.
     */
    private Object request;

    public TripEndPresenter(TripEndActivity activity) {
        this.model = new TripEndHolder();
        this.sceneType = 1;
        this.baseSceneType = 1;
        this.activity = activity;
        // Registers this presenter as the activity's state before any load starts.
        activity.setPresenter(this);
    }

    public void loadDetail(final int flush) {

        // Dialogs left from an earlier attempt, such as the retry dialog, are dismissed before the
        // new request goes out.
        DialogManager.getInstance().dismissAll(this.activity);

        final TripEndHolder holder = getModel();
        TripEndApi rpc = new TripEndApi();
        // flush 1 omits is_final and any other value sends "1". flush 3 also marks the request as
        // being for a cancel.
        request = rpc.getOrderFinalDetail(holder.getOrderId(), holder.getTravelId(), flush == 1 ? "" : "1",
                flush == 3, new NetCallback<NTripDetailResponse>() {
            @Override
            public void onSuccess(String tag, NTripDetailResponse response) {
                // A reply without data is handled like a failure with no message: the pending
                // cache mark is cleared and a retry is offered.
                if (response == null || response.data == null) {
                    OrderCache2.clearPending();
                    showRetryDialog();
                } else {
                    holder.setTripEndDetail(response.data);
                    // Example: sceneType 1 with order status 7 becomes 3. The cancel state is then
                    // reset below and the title tracks trip_cancel, while baseSceneType is not
                    // touched.
                    sceneType = new TripEndHelper().resolveScene(sceneType, response.data);

                    refreshView();

                    resetCancelState();
                    OrderCache2.clearPending();
                }
            }

            @Override
            public void onFailure(String tag, BaseNetResponse response) {
                OrderCache2.clearPending();
                // A failure that carries a response closes the page after a toast of its errmsg. A
                // failure with no response offers a retry instead.
                if (response != null) {
                    ToastManager.getInstance().show(response.errmsg);
                    activity.finish();
                } else {
                    showRetryDialog();
                }
            }

            private void showRetryDialog() {
                // Skipped once the activity is finishing, so a late callback does not show a
                // dialog over a closing page.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                DialogServiceProvider.DialogInfo info = new DialogServiceProvider.DialogInfo.DialogInfoBuilder()
                        .setMessage(activity.getString(2131757217))
                        .setTrackEvent(new DialogServiceProvider.DialogInfo.TrackEvent("get_order_final_detail_retry_sw"))
                        .addButton(new DialogServiceProvider.DialogInfo.DialogButtonInfo.DialogButtonInfoBuilder()
                                .setType(2)
                                .setText(activity.getString(2131755217))
                                .setHighlight(true)
                                .setTrackEvent(new DialogServiceProvider.DialogInfo.TrackEvent("retry_get_order_final_detail_retry_ck"))
                                .build())
                        .addButton(new DialogServiceProvider.DialogInfo.DialogButtonInfo.DialogButtonInfoBuilder()
                                .setType(1)
                                .setText(activity.getString(2131755216))
                                .setTrackEvent(new DialogServiceProvider.DialogInfo.TrackEvent("finish_get_order_final_detail_retry_ck"))
                                .build())
                        .setClickListener(new DialogServiceProvider.DialogClickListener() {
                            @Override
                            public void onClick(int type, int which, String tag) {
                                // Type 2 retries with the same flush, so the request parameters
                                // repeat; type 1 closes the page.
                                switch (type) {
                                    case 2:
                                        loadDetail(flush);
                                        break;

                                    case 1:
                                        activity.finish();
                                        break;
                                }

                            }
                        }).build();
                DialogManager.getInstance().showDialog(activity, info);
            }
        });
    }

    private void refreshView() {

        showTipButton();

        showBottomInfo();
    }

    @Override
    public boolean setSupportScene(int sceneType) {

        // Only 1, 2 and 3 are accepted. Example: 4 is logged and rejected and leaves both scenes
        // unchanged, while 2 sets both sceneType and baseSceneType to 2.
        if (1 != sceneType && 2 != sceneType && 3 != sceneType) {

            Logger2.getInstance().info("TripEndPresenter [setSupportScene] unknown " + sceneType);
            Logger2.getInstance().error("TripEndPresenter [setSupportScene] unknown " + sceneType);

            return false;
        }

        this.sceneType = sceneType;
        this.baseSceneType = sceneType;

        return true;
    }

    @Override
    public int getSupportScene() {
        return sceneType;
    }

    @Override
    public int getBaseScene() {
        return baseSceneType;
    }

    @Override
    public boolean isSceneSupported() {
        return new TripEndHelper().isNormalScene(baseSceneType);
    }

    public String getTipText() {
        // The text is cached once it is non-blank. A blank result is recomputed on the next call,
        // for instance after the model's tip text has arrived.
        if (SpannableUtilsKt.isBlankText(tipText)) {
            tipText = new TripEndHelper().getTipText(activity, model.getTipText(), getSupportScene());
        }

        return tipText;
    }

    @Override
    public TripEndHolder getModel() {
        return model;
    }

    @Override
    public void cancelRequest() {
        if (request != null) {
            NetClient.getInstance().cancel(request);
            request = null;
        }
    }

    @Override
    public void loadTripEndDetail(String oid, int supportScene) {
        // The order id must be set before loading, because loadDetail reads it from the holder.
        // supportScene is handed over as the flush value.
        model.setOrderId(oid);
        loadDetail(supportScene);
    }

    private void resetCancelState() {
        // Only the cancel scene 3, including one corrected by resolveScene, clears the cancel
        // state.
        if (getSupportScene() == 3) {
            ApiProvider.getInstance().clearCancelState();
        }
    }

    private void showTipButton() {
        // Only base scene 1 gets a clickable title bar. Its click closes the page and tracks
        // trip_cancel or trip_end according to the possibly corrected sceneType.
        if (new TripEndHelper().isNormalSceneFor(baseSceneType, model.getTripEndDetail())) {

            activity.setTitleBar(getTipText(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    activity.finish();

                    if (sceneType == 3) {
                        ServingTracker.trackTripFinishBack("trip_cancel",
                                model.getOrderId());
                    } else {
                        ServingTracker.trackTripFinishBack("trip_end",
                                model.getOrderId());
                    }
                }
            });
        } else {
            activity.setTitleBar(getTipText(), null);
        }
    }

    private void showBottomInfo() {

        // The body is chosen by the current, possibly corrected, scene rather than the base one.
        activity.showTripEndInfo(getSupportScene(), this.model);
    }

}
