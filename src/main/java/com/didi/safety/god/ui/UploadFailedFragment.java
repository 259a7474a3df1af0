package com.didi.safety.god.ui;

/** The upload failed after its retries; its "message" argument says why. */
public class UploadFailedFragment extends MessageFragment {
    public static UploadFailedFragment newInstance() {
        return new UploadFailedFragment();
    }
}
