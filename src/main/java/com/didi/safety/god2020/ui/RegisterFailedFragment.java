package com.didi.safety.god2020.ui;

import com.didi.safety.god.ui.MessageFragment;

/** The car cannot be registered (title and body from the server); retry retakes the photo. */
public class RegisterFailedFragment extends MessageFragment {
    public static RegisterFailedFragment newInstance(String title, String body, String taskId) {
        RegisterFailedFragment f = new RegisterFailedFragment();
        f.setArguments(args(title, body));
        f.getArguments().putString("taskId", taskId);
        return f;
    }
}
