package com.didichuxing.security.ocr.eid;

import com.didi.safety.onesdk.ErrorCode;

/**
 * Told when the guide gives up on this card (the user chose the backup card).
 */
public interface GuideCallback {
    void onError(ErrorCode error);
}
