/*
 * Builds its views in code: a FrameLayout holding a child with the id R.id.container. It reads the
 * card and task id from the launching intent and hands them to a VehicleCheckFlow, which sets the
 * content view and starts capture at once. A back press first goes through the default handling,
 * and cancellation is reported only when that handling finished the activity.
 */
package com.didi.safety.god2020.vehicle;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.didi.safety.god.http.Card;
import com.didi.safety.god.manager.GodManager;
import com.didi.safety.god.ui.VideoRecorder;
import com.zenvinia.driver.R;

/**
 * Hosts the vehicle check of one card: the capture screen (a container for the flow's screens)
 * and the flow that records, uploads and checks it. Back ends the check as cancelled.
 */
public class VehicleCheckActivity extends FragmentActivity {
    public static final String EXTRA_CARD_NAME = "cardName";
    public static final String EXTRA_CARD_TYPE = "cardType";
    public static final String EXTRA_CARD_DESC = "cardImgDesc";
    public static final String EXTRA_TASK_ID = "taskId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        FrameLayout container = new FrameLayout(this);
        // The id lets the flow's screens be placed into this container by id.
        container.setId(R.id.container);
        content.addView(container);
        Card card = new Card(getIntent().getStringExtra(EXTRA_CARD_NAME),
                getIntent().getIntExtra(EXTRA_CARD_TYPE, 0), getIntent().getStringExtra(EXTRA_CARD_DESC));
        // No footer view is given to the flow.
        VehicleCheckFlow flow = new VehicleCheckFlow(this, content, null, new VideoRecorder(this), card,
                getIntent().getStringExtra(EXTRA_TASK_ID));
        flow.restartCapture();
    }

    @Override
    public void onBackPressed() {
        // super runs first, so a screen on the fragment back stack is popped instead. Exit is
        // reported only when no entries remain and the activity is finishing, so closing one
        // screen does not cancel the check.
        super.onBackPressed();
        if (getSupportFragmentManager().getBackStackEntryCount() == 0 && isFinishing()) {
            GodManager.getInstance().exit(102, "user closed");
        }
    }
}
