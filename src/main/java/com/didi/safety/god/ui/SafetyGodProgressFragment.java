package com.didi.safety.god.ui;

import com.didi.sdk.view.dialog.ProgressDialogFragment;

/** The vehicle check's progress dialog (uploading, checking). */
public class SafetyGodProgressFragment extends ProgressDialogFragment {
}
