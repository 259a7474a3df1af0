package com.didi.sdk.business.audiorecorder.recorder;

import com.didi.sdk.business.api.RecordServiceProvider;
import com.didi.sdk.business.api.serving.OrderServingService;
import com.didi.sdk.business.audiorecorder.model.AudioRecordModel;
import com.didi.sdk.business.audiorecorder.utils.AudioRecordUtil;

/**
 * Auto-start of recording with the order (RecordDelegate) and the recording mode: normal (with
 * the order) or prolonged (after it). A start with no serving order yet waits for the order
 * (RecordController starts it on the next order-status broadcast).
 */
public class RecordHub implements RecordServiceProvider.RecordDelegate {
    /** What starts and stops a recording task. */
    public interface Starter {
        void startRecord();

        void stopRecord();
    }

    private final AudioRecordModel model;
    private final Starter starter;
    private volatile boolean waitingOrder;
    private volatile boolean prolonged;

    public RecordHub(AudioRecordModel model, Starter starter) {
        this.model = model;
        this.starter = starter;
    }

    @Override
    public boolean isAutoStart() {
        return model.isAutoStart();
    }

    @Override
    public void turnOffAutoStart() {
        model.disableAutoStart();
    }

    @Override
    public void start() {
        if (OrderServingService.getInstance().getOrderProvider().getCurrentOrder() == null) {
            AudioRecordUtil.log("RecordHub -> start: no order yet, waiting");
            waitingOrder = true;
            return;
        }
        starter.startRecord();
    }

    @Override
    public void stop() {
        waitingOrder = false;
        starter.stopRecord();
    }

    public boolean isWaitingOrder() {
        return waitingOrder;
    }

    public void clearWaitingOrder() {
        waitingOrder = false;
    }

    public void switchToNormalMode() {
        prolonged = false;
    }

    public void switchToProlongedMode() {
        prolonged = true;
    }

    public boolean isProlongedMode() {
        return prolonged;
    }
}
