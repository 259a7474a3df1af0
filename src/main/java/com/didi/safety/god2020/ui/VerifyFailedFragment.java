package com.didi.safety.god2020.ui;

import com.didi.safety.god.ui.MessageFragment;

/** The photo failed verification; retry starts the capture again. */
public class VerifyFailedFragment extends MessageFragment {
    public static VerifyFailedFragment newInstance() {
        return new VerifyFailedFragment();
    }
}
