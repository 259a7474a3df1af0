package com.didi.sdk.business.api;

import android.app.Activity;

import com.didichuxing.foundation.spi.ServiceLoader;

/** Scanning a QR code, as ServiceRegistry registers it (QrScanServiceImpl). */
public interface QrScanService {
    /** Opens the scanner over activity. */
    void startScan(Activity activity);

    /** The registered scanner, or one that does nothing without it. */
    static QrScanService getInstance() {
        QrScanService s = ServiceLoader.load(QrScanService.class).get();
        return s != null ? s : activity -> { };
    }
}
