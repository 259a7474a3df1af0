/*
 * Runs a state detection on screen and shows its progress, per-item results and suggestions.
 * onCreate starts detection through DetectManager, and local broadcasts for begin, result and
 * timeout are turned into handler messages. Begin resets to the progress view and locks back;
 * result lists the detected items and polls every 500 ms until all are rendered, then shows
 * suggestions after 1 s; timeout shows a final warning. Visiting settings sets waitingSettings so
 * onResume restarts detection on return, and a car status grant also restarts it. onDestroy
 * unregisters everything and drops pending messages.
 */
package com.zenvinia.driver.statedetect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.sdk.foundation.logger.Logger;
import com.didi.sdk.tools.widgets.KfTextView;
import com.didi.sdk.tools.widgets.toast.ToastUtil;
import com.didi.sdk.util.collection.CollectionUtil;
import com.zenvinia.driver.R;
import com.zenvinia.driver.audiorecorder.AudioRecorderManager;
import com.zenvinia.driver.carstatus.CarStatusManager;
import com.zenvinia.driver.pages.PageNavigator;
import com.zenvinia.driver.pages.base.BaseRawActivity;
import com.zenvinia.driver.pages.base.RawActivity;
import com.zenvinia.driver.pages.orderflow.common.helper.OrderFlowHelper;
import com.zenvinia.driver.util.DimenUtil;
import com.zenvinia.driver.util.TrackUtil;

public class StateDetectActivity extends RawActivity implements View.OnClickListener,
        CarStatusManager.CarStatusListener {

    private RecyclerView itemList;
    private DetectItemAdapter itemAdapter;

    private RecyclerView warningList;
    private KfTextView warningText;
    private LinearLayout bottomPanel;

    private static final int MSG_TAG_RECEIVE_BEGIN = 1;
    private static final int MSG_TAG_RECEIVE_RESULT = 2;
    private static final int MSG_TAG_CONFIRM_SUCCESS = 3;
    private static final int MSG_TAG_RECEIVE_TIMEOUT = 5;
    private static final int MSG_TAG_DELAY_RENDER_ITEM = 999;
    private DetectState detectState;
    /**
     * Set before leaving for a settings screen; onResume then reruns detection and clears it.
     */
    private boolean waitingSettings = false;
    /**
     * True while detection is in progress; while set, the close button is hidden and onBackPressed
     * ignores the back key.
     */
    private boolean detecting = false;

    public static void start(Context context) {
        // Does nothing when this activity is already on top, so repeated calls do not stack
        // copies. When there is a top activity, it replaces the given context.
        Context topActivity = BaseRawActivity.getTopActivity();
        if (topActivity instanceof StateDetectActivity) {
            return;
        }
        if (topActivity != null) {
            context = topActivity;
        }
        Intent intent = new Intent(context, StateDetectActivity.class);
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Handles the begin broadcast: only the progress view is shown, the item list is cleared, and
     * back and close stay locked until a later result or timeout.
     */
    private void openDateSettings() {
        resetLayout();
        itemList.setVisibility(View.GONE);
        finalWarningLayout.setVisibility(View.GONE);
        if (itemList.getChildCount() != 0) {
            itemList.removeAllViews();
        }
        setBackButtonVisible(true);
    }

    private void showSubItems() {
        Logger.getInstance().info("showSubItemsState");
        // Handles the result broadcast. With no sub-items, the user gets a toast and the activity
        // closes.
        detectState = DetectManager.getInstance().getDetectState();
        if (detectState.subItems.size() <= 0) {
            ToastUtil.showInfo(getString(R.string.kf_state_detect_title_msg));
            finish();
            return;
        }
        itemList.setVisibility(View.VISIBLE);
        finalWarningLayout.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        itemList.setLayoutManager(layoutManager);
        DividerItemDecoration decoration =
                new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.state_detect_item_divider));
        // Added only once so that repeated results do not stack dividers.
        if (itemList.getItemDecorationCount() == 0) {
            itemList.addItemDecoration(decoration);
        }
        itemAdapter = new DetectItemAdapter(this, detectState.subItems);
        itemList.setAdapter(itemAdapter);

        // Removing queued render polls first keeps a single poll chain running, even when results
        // arrive twice.
        messageHandler.removeMessages(MSG_TAG_DELAY_RENDER_ITEM);
        messageHandler.sendEmptyMessage(MSG_TAG_DELAY_RENDER_ITEM);
    }

    /**
     * Timeout path: the progress view is hidden, the final warning with its settings button is
     * shown, and back is unlocked.
     */
    private void showFinalWarning() {
        setWarningVisible(false);
        itemList.setVisibility(View.GONE);
        finalWarningLayout.setVisibility(View.VISIBLE);
        setBackButtonVisible(false);
        Logger.getInstance().info("showFinalWarning");
    }

    /**
     * Reached from the render poll one second after every item has been rendered.
     */
    private void showFinalOk() {
        detectState = DetectManager.getInstance().getDetectState();
        // With no suggestions, only the close button and back are restored.
        if (CollectionUtil.isEmpty(detectState.suggestions)) {
            setBackButtonVisible(false);
            return;
        }
        // With suggestions, the progress view gives way to the warning text and suggestion list,
        // and the bottom panel slides up.
        setWarningVisible(true);
        itemList.setVisibility(View.GONE);
        warningText.setText(getString(R.string.kf_state_detect_ok));
        WarningAdapter warningAdapter = new WarningAdapter(detectState);
        // Suggestion rows report taps to this activity's onClick.
        warningAdapter.setOnItemClickListener(this);
        warningList.setAdapter(warningAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        warningList.setLayoutManager(layoutManager);
        warningAdapter.setData(detectState.suggestions);

        // Posted so the panel animates after the list is laid out. It starts 270 dp below its
        // place, rises to 0 over 1000 ms, and turns visible when the animation starts.
        warningList.post(new Runnable() {
            @Override
            public void run() {
                PropertyValuesHolder pvh = PropertyValuesHolder.ofFloat("translationY",
                        DimenUtil.dpToPx(270.0F), 0F);
                // Kept in a field so that onDestroy can cancel it.
                translateAnimator = ObjectAnimator.ofPropertyValuesHolder(bottomPanel, pvh);
                translateAnimator.setDuration(1000);
                translateAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        bottomPanel.setVisibility(View.VISIBLE);
                    }
                });
                translateAnimator.start();
            }
        });
        setBackButtonVisible(false);
        Logger.getInstance().info("showFinalOK");
    }

    @Override
    public void onStatusChanged(boolean isGranted) {
        // A granted car status restarts detection.
        if (isGranted) {
            DetectManager.getInstance().startDetect();
        }
    }

    @Override
    public void onStatusReset(boolean isDenied) {
    }

    private ObjectAnimator translateAnimator;
    private FrameLayout closeLayout;
    private RelativeLayout finalWarningLayout;
    private RelativeLayout progressLayout;
    private FrameLayout warningFrame;

    /**
     * Turns each detection broadcast into a handler message so that every screen change runs
     * through messageHandler; other actions are ignored.
     */
    private BroadcastReceiver detectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("com.zenvinia.driver.intent.action.detect.begin".equals(action)) {
                messageHandler.sendEmptyMessage(MSG_TAG_RECEIVE_BEGIN);
            } else if ("com.zenvinia.driver.intent.action.detect.result".equals(action)) {
                messageHandler.sendEmptyMessage(MSG_TAG_RECEIVE_RESULT);
            } else if ("com.zenvinia.driver.intent.action.detect.timeout".equals(action)) {
                messageHandler.sendEmptyMessage(MSG_TAG_RECEIVE_TIMEOUT);
            }
        }
    };

    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_TAG_DELAY_RENDER_ITEM) {
                // With no adapter or state, polling stops.
                if (itemAdapter == null || detectState == null) {
                    return false;
                }
                // Keep polling until every item has been rendered, then show the result
                if (itemAdapter.getRenderedCount() < itemAdapter.getItemCount()) {
                    messageHandler.sendEmptyMessageDelayed(MSG_TAG_DELAY_RENDER_ITEM, 500);
                } else {
                    // Waits one second after the last item renders before showing the final
                    // result.
                    messageHandler.sendEmptyMessageDelayed(MSG_TAG_CONFIRM_SUCCESS, 1000);
                }
            } else if (msg.what == MSG_TAG_RECEIVE_BEGIN) {
                openDateSettings();
            } else if (msg.what == MSG_TAG_RECEIVE_RESULT) {
                showSubItems();
            } else if (msg.what == MSG_TAG_CONFIRM_SUCCESS) {
                showFinalOk();
            } else if (msg.what == MSG_TAG_RECEIVE_TIMEOUT) {
                showFinalWarning();
            }
            // Returning false lets the Handler's own handleMessage run as well, which is the base
            // no-op here.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useDefaultStatusBar = false;
        activityConfig = new BaseRawActivity.ActivityConfig.Builder()
                .setImmersive(true)
                .setLightMode(true)
                .setBackground(R.drawable.driver_global_status_bar)
                .setFitSystemWindow(true)
                .build();
        setContentView(R.layout.activity_state_detect);
        initViews();
        // The receiver and car status listener are registered before detection starts so that the
        // begin broadcast can reach this activity.
        registerDetectReceiver();
        CarStatusManager.getInstance().addListener(this);

        DetectManager.getInstance().startDetect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from settings: detection reruns once and the flag is cleared.
        if (waitingSettings) {
            DetectManager.getInstance().startDetect();
            waitingSettings = false;
        }
    }

    public void setWaitingSettings(boolean waitingSettings) {
        this.waitingSettings = waitingSettings;
    }

    private void registerDetectReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zenvinia.driver.intent.action.detect.begin");
        intentFilter.addAction("com.zenvinia.driver.intent.action.detect.result");
        intentFilter.addAction("com.zenvinia.driver.intent.action.detect.timeout");
        LocalBroadcastManager.getInstance(this).registerReceiver(detectReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(detectReceiver);
        CarStatusManager.getInstance().removeListener(this);
        // Drops pending render polls and result messages so none of them touch views after
        // destroy.
        messageHandler.removeCallbacksAndMessages(null);
        if (translateAnimator != null) {
            // Listeners are removed before cancel so that cancelling fires no callbacks into this
            // activity.
            translateAnimator.removeAllListeners();
            translateAnimator.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // While detection runs, back presses are swallowed.
        if (!detecting) {
            super.onBackPressed();
        }
    }

    private void initViews() {
        itemList = findViewById(R.id.rv_state_detect_item_list);
        warningList = findViewById(R.id.rv_state_detect_warning_list);
        closeLayout = findViewById(R.id.fl_state_detect_title_close);
        warningText = findViewById(R.id.tv_state_detect_warning_text);
        bottomPanel = findViewById(R.id.ll_state_detect_bottom_panel);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressLayout = findViewById(R.id.rl_state_detect_progressing);
        finalWarningLayout = findViewById(R.id.rl_state_detect_final_warning);
        warningFrame = findViewById(R.id.fl_state_detect_warning);
        // Sets waitingSettings before opening system settings so that onResume reruns detection; a
        // failure to open settings is only printed.
        finalWarningLayout.findViewById(R.id.btn_state_detect_final_warning_settings)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            waitingSettings = true;
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 111, starts audio recording when OrderFlowHelper says recording should
        // start.
        if (requestCode == 111) {
            if (OrderFlowHelper.getInstance().shouldStartRecord()) {
                AudioRecorderManager.getInstance().startRecord(this);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        TrackUtil.trackPageStart(this);
    }

    @Override
    public void onClick(View v) {
        // A suggestion's confirm button carries a DetectState.ItemTag with the page title and URL
        // to open. For the two settings URLs checked below, waitingSettings is set so that
        // detection reruns on return.
        if (v.getId() == R.id.tv_detect_yes) {
            DetectState.ItemTag tag = (DetectState.ItemTag) v.getTag();
            PageNavigator.getInstance().open(this, tag.title, tag.url, "");
            if ("kfhxzdriver://modesetting".equals(tag.url)
                    || "UIApplicationOpenSettingsURLString".equals(tag.url)) {
                setWaitingSettings(true);
            }
        }
    }

    /**
     * Progress state: only the progress view shows, and the warning frame, warning text and bottom
     * panel are hidden.
     */
    private void resetLayout() {
        progressLayout.setVisibility(View.VISIBLE);
        warningFrame.setVisibility(View.GONE);
        warningText.setVisibility(View.GONE);
        bottomPanel.setVisibility(View.GONE);
    }

    /**
     * Always hides progress; passing false leaves the warning views as they were.
     */
    private void setWarningVisible(boolean isShow) {
        progressLayout.setVisibility(View.GONE);
        if (isShow) {
            warningFrame.setVisibility(View.VISIBLE);
            warningText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A true argument hides the close button and blocks back through detecting; false shows the
     * button and allows back.
     */
    private void setBackButtonVisible(boolean isDisable) {
        detecting = isDisable;
        if (detecting) {
            closeLayout.setVisibility(View.GONE);
        } else {
            closeLayout.setVisibility(View.VISIBLE);
        }
    }
}
