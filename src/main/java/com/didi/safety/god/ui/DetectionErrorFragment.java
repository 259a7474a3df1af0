package com.didi.safety.god.ui;

/** Tells why a capture was not taken (wrong card, light, glare, timeout); the button goes back to capture. */
public class DetectionErrorFragment extends MessageFragment {
    public static DetectionErrorFragment newInstance(String message) {
        DetectionErrorFragment f = new DetectionErrorFragment();
        f.setArguments(args("", message));
        return f;
    }

    /** The same for an album picture that did not pass the detector. */
    public static DetectionErrorFragment newLocalPicInstance(String message) {
        DetectionErrorFragment f = newInstance(message);
        f.getArguments().putBoolean("localPic", true);
        return f;
    }
}
