/*
 * Holds the seat-count state for the change-seat panel and drives its ChangeSeatView. Increase and
 * decrease taps adjust the count, and refreshCount clamps it into the minCount to maxCount range
 * and updates the label and button states. submit then either warns, cancels through the Listener,
 * or sends the count to SeatSaver. onCreate registers this presenter on the view, and the view's
 * click handlers depend on that.
 */
package com.didi.sdk.business.order_serving.serving.component.changeseat;

import android.os.Bundle;

import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.ToastManager;
import com.didi.sdk.business.order_serving.serving.component.changeseat.save.SaveCallback;
import com.didi.sdk.business.order_serving.serving.component.changeseat.save.SeatSaver;
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didi.sdk.business.order_serving.serving.model.NSeatIndexResponse;
import com.didi.sdk.business.view.base.IPresenter;
import com.didi.sdk.tools.utils.SpannableUtilsKt;

public class ChangeSeatPresenter extends IPresenter<ChangeSeatView> {
    private String orderId;
    private int selectedCount;
    private int minCount;
    private int maxCount;
    private Listener listener;
    private NOrderInfo orderInfo;

    private NSeatIndexResponse seatIndexResponse;

    private SaveCallback saveCallback;

    protected ChangeSeatPresenter() {
        super(null);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        view.setPresenter(this);
    }

    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    private void notifyCancel() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * Clamps to the maximum first and then to the minimum, so with min 1 and max 4 a count of 5
     * becomes 4 and 0 becomes 1; if min exceeded max, the minimum would win. Each button is
     * disabled once the count reaches that button's bound.
     */
    private void refreshCount() {
        selectedCount = selectedCount > maxCount ? maxCount : selectedCount;
        selectedCount = selectedCount < minCount ? minCount : selectedCount;
        view.setNumText(context.getResources().getString(R.string.ontrip_seat_desc, selectedCount));
        view.setDecreaseEnabled(selectedCount > minCount);
        view.setIncreaseEnabled(selectedCount < maxCount);
    }


    public void notifyConfirm() {
        if (listener != null) {
            listener.onConfirm();
        }
    }

    public void decrease() {
        selectedCount--;
        refreshCount();
    }

    public void increase() {
        selectedCount++;
        refreshCount();
    }

    /**
     * A count equal to default_count as text means nothing changed, so the panel closes through
     * onCancel instead of sending a request; otherwise the count and orderId go to SeatSaver with
     * saveCallback.
     */
    public void submit() {
        int status = orderInfo == null ? -1 : orderInfo.mStatus;
        Logger2.getInstance().debug(" --- Selected =" + selectedCount + " status= " + status);
        if (SpannableUtilsKt.isBlankText(getCountText())) {//未选择
            ToastManager.getInstance().showToast(R.string.ontrip_seat_no_passenger);
        } else if (seatIndexResponse != null && getCountText().equals(seatIndexResponse.default_count)) {//未修改座位数
            notifyCancel();
        } else {
            SeatSaver.save(getHost().getActivity(), getCountText(), orderId, saveCallback);
        }
    }

    private String getCountText() {
        return String.valueOf(selectedCount);
    }
}
