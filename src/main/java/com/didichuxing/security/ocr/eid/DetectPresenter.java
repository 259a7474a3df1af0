package com.didichuxing.security.ocr.eid;

import com.didi.safety.onesdk.business.detect.DetectViewConfig;
import com.didichuxing.security.eid.core.EidManager;

/**
 * Presenter of the eID detect page: the action button reads the card held to the phone. While
 * reading the view shows its processing state; a reading goes to the callback, a failed read
 * leaves the view in its failed state. Close goes to the callback too.
 */
public class DetectPresenter extends DetectViewConfig {

    public interface Callback {
        void onRead(String reading);

        void onClose();
    }

    private final EidDetectView view;
    private final Callback callback;

    public DetectPresenter(EidDetectView view, Callback callback) {
        this.view = view;
        this.callback = callback;
    }

    public void onActionClick() {
        view.showProcessing(null);
        EidManager.read(new EidManager.ReadListener() {
            @Override
            public void onRead(String reading) {
                view.reset();
                callback.onRead(reading);
            }

            @Override
            public void onFailed(int code) {
                view.showFailed();
            }
        });
    }

    @Override
    public void onCloseClick() {
        callback.onClose();
    }
}
