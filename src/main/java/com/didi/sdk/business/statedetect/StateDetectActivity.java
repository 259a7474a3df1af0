/*
 * Runs the full-screen status check. On create it registers for StateDetector's begin, result and
 * timeout broadcasts, listens for online-state changes and starts a detection. Each broadcast
 * becomes a message on a main-thread Handler: 1 shows the detecting state, 2 lists the sub-items
 * and 5 shows the timeout warning. After the sub-items are listed, message 999 repeats every 500
 * ms to mark them done one by one, and then message 3 slides in the detail sheet. The close button
 * and the back key are switched together through backDisabled. Detection reruns on resume after
 * the user has been sent to settings or a matching scheme page.
 */
package com.didi.sdk.business.statedetect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.DriverRefreshManager;
import com.didi.sdk.business.api.EventTracker;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.OnlineStateManager;
import com.didi.sdk.business.api.OnlineStateServiceProvider;
import com.didi.sdk.business.api.SchemeManager;
import com.didi.sdk.business.api.ToastManager;
import com.didi.sdk.business.view.BaseRawActivity;
import com.didi.sdk.foundation.tools.SafeBroadcastRegistrar;
import com.didi.sdk.tools.utils.AndroidUtil;
import com.didi.sdk.tools.widgets.KfTextView;
import com.didi.sdk.util.collection.CollectionUtil;

public class StateDetectActivity extends BaseRawActivity implements View.OnClickListener, OnlineStateServiceProvider.OnlineStateEventListener {

    private RelativeLayout warningLayout, normalLayout;
    private RecyclerView subItemsList, detailsList;
    private FrameLayout resultLayout, closeButton;
    private KfTextView titleText;
    private LinearLayout bottomSheet;
    private StateItemAdapter subItemAdapter;
    private ObjectAnimator detectAnimator;
    private StateDetectResult detectState;

    /**
     * 270 dp converted to pixels with the system display metrics; at a density of 2.0 this is 540
     * px, the translationY the detail sheet animates to.
     */
    private final int sheetOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 270, Resources.getSystem().getDisplayMetrics());
    /**
     * Set before the user leaves for settings or a scheme page, so that onResume restarts
     * detection once.
     */
    private boolean refreshOnResume = false;
    /**
     * While true, onBackPressed ignores the back key; only setCloseVisible changes it.
     */
    private boolean backDisabled = false;

    /**
     * 启动界面
     */
    public static void start(Context context) {
        // The current top activity is preferred over the given context when one exists.
        Context topContext = AppContextProvider.getInstance().getTopActivity();
        if (topContext != null) {
            context = topContext;
        }
        Intent intent = new Intent(context, StateDetectActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
    /**
     * 接收数据广播
     */
    private final BroadcastReceiver detectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            // Broadcasts are only turned into handler messages here; all view work happens in
            // handleMessage.
            if (StateDetector.ACTION_BEGIN.equals(action)) {
                handler.sendEmptyMessage(1);
            } else if (StateDetector.ACTION_RESULT.equals(action)) {
                handler.sendEmptyMessage(2);
            } else if (StateDetector.ACTION_TIMEOUT.equals(action)) {
                handler.sendEmptyMessage(5);
            }
        }
    };

    /**
     * 展示检测中状态
     */
    private void showDetecting() {
        resetViews();//重置布局状态
        subItemsList.setVisibility(View.GONE);
        warningLayout.setVisibility(View.GONE);//隐藏了示警布局
        // Drops any pending reveal tick and queued detail display from an earlier run, so a
        // restarted detection does not continue animating or show old details.
        handler.removeMessages(999);
        handler.removeMessages(3);
        if (subItemsList.getChildCount() != 0) {//子项不为空时清空子项
            subItemsList.removeAllViews();
        }
        setCloseVisible(true);//隐藏关闭按钮并屏蔽返回键
    }
    /**
     * 显示子项目
     */
    private void showSubItems() {
        Logger2.getInstance().log("showSubItemsState");
        // The result is read from the StateDetector singleton, which holds the last parsed push.
        detectState = StateDetector.getInstance().getState();
        if (detectState.subItems.size() <= 0) {//没有子项时提示并关闭
            ToastManager.getInstance().show(getString(R.string.state_refused));
            finish();//结束界面
            return;
        }
        subItemsList.setVisibility(View.VISIBLE);//显示列表
        warningLayout.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);//垂直方向布局
        subItemsList.setLayoutManager(layoutManager);
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(getDrawable(R.drawable.recycler_divider));
        // showSubItems can run again on the same list after a re-detection, so the divider is only
        // added while none exists, which keeps dividers from stacking.
        if (subItemsList.getItemDecorationCount() == 0) {
            subItemsList.addItemDecoration(divider);
        }

        // A fresh adapter for each result resets the reveal counter, so each run animates its
        // sub-items from the first row.
        subItemAdapter = new StateItemAdapter(this, detectState.subItems);
        subItemsList.setAdapter(subItemAdapter);
        // Starts the reveal loop in handleMessage; the first tick marks no row and only advances
        // the counter.
        handler.sendEmptyMessage(999);
    }
    /**
     * 显示警告返回提示
     */
    private void showWarning() {
        // With false only normalLayout is hidden; resultLayout and the title keep their current
        // visibility.
        setResultVisible(false);//隐藏状态布局
        subItemsList.setVisibility(View.GONE);
        warningLayout.setVisibility(View.VISIBLE);
        // The close button comes back and the back key works again, so the user can leave after a
        // timeout.
        setCloseVisible(false);
        Logger2.getInstance().log("showFinalWarning");
    }
    /**
     * 显示详情
     *
     */
    private void showDetails() {
        detectState = StateDetector.getInstance().getState();
        // Without details no sheet is shown; only the close button and back key are restored.
        if (CollectionUtil.isEmpty(detectState.details)) {
            setCloseVisible(false);
            return;
        }
        setResultVisible(true);
        subItemsList.setVisibility(View.GONE);
        titleText.setText(getString(R.string.state_detail_title));
        // A new adapter is built for each result, and the activity is set as its click listener so
        // action buttons reach onClick.
        StateDetailAdapter adapter = new StateDetailAdapter(detectState);
        adapter.setClickListener(this);
        detailsList.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);//垂直显示
        detailsList.setLayoutManager(layoutManager);
        adapter.setItems(detectState.details);
        // The animator is created in a post so it runs after detailsList has its adapter and
        // layout manager. The sheet, which resetViews hid, becomes visible only when the animation
        // starts.
        detailsList.post(new Runnable() {
            @Override
            public void run() {
                PropertyValuesHolder translation = PropertyValuesHolder.ofFloat("translationY", sheetOffset);
                //动画设置
                detectAnimator = ObjectAnimator.ofPropertyValuesHolder(bottomSheet, translation);
                // The sheet moves from its current translationY to sheetOffset over one second.
                detectAnimator.setDuration(1000L);
                detectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        bottomSheet.setVisibility(View.VISIBLE);//显示详情布局
                    }
                });
                detectAnimator.start();
            }
        });
        setCloseVisible(false);
        Logger2.getInstance().log("showFinalOK");
    }

    /**
     * 重置布局的可见性
     */
    private void resetViews() {
        // Returns the screen to its detecting layout: the normal view on, and the result area,
        // title and detail sheet off.
        normalLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        bottomSheet.setVisibility(View.GONE);

    }

    /**
     * 设置结果返回或者状态上报的字布局可见性
     *
     */
    private void setResultVisible(boolean visible) {
        normalLayout.setVisibility(View.GONE);
        if (visible) {
            resultLayout.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 控制关闭按钮可见性及返回键可用性：
     * 为true时隐藏关闭按钮并屏蔽返回键，为false时显示关闭按钮并恢复返回键。
     *
     */
    private void setCloseVisible(boolean visible) {
        backDisabled = visible;
        if (visible) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBarEnabled = false;
        activityConfig = new ActivityConfig.ActivityConfigBuilder()
                .setTitleBarVisible(true)
                .setBackEnabled(true)
                .setBackIcon(R.drawable.state_detect_background)
                .setStatusBarTransparent(true)
                .build();
        setContentView(R.layout.activity_state_detect);
        // Views are bound first because handleMessage touches them as soon as broadcasts arrive.
        initViews();
        registerReceiver();
        OnlineStateManager.getInstance().addListener(this);//注册在线状态监听
        // The receiver is registered above, before this call, because startDetect sends the begin
        // broadcast right away.
        StateDetector.getInstance().startDetect();//开始检测
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared after the rerun, so later resumes do not start detection again.
        if (refreshOnResume) {
            StateDetector.getInstance().startDetect();
            refreshOnResume = false;
        }
    }

    public void setRefreshOnResume(boolean onResume) {
        refreshOnResume = onResume;
    }

    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // In the reveal loop, nextItem marks the previous sub-item done and returns the new
            // count. With 3 items the calls return 1, 2, 3 and 4: the first three reschedule 999
            // after 500 ms, and 4 exceeds 3, so message 3 shows the details 1000 ms later.
            if (message.what == 999) {
                // Without an adapter or a result the tick schedules nothing, so the loop stops.
                if (subItemAdapter != null && detectState != null) {
                    if (subItemAdapter.nextItem() <= subItemAdapter.getItemCount()) {
                        handler.sendEmptyMessageDelayed(999, 500);
                    } else {
                        handler.sendEmptyMessageDelayed(3, 1000);
                    }
                }
            } else if (message.what == 1) {
                showDetecting();
            } else if (message.what == 2) {
                showSubItems();
            } else if (message.what == 3) {
                showDetails();
            } else if (message.what == 5) {
                //超时
                showWarning();
            }
            // Returning false also lets the Handler run its own handleMessage, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    private void registerReceiver() {//添加对上报和返回结果及其超时的action监听
        IntentFilter filter = new IntentFilter();
        filter.addAction(StateDetector.ACTION_BEGIN);
        filter.addAction(StateDetector.ACTION_RESULT);
        filter.addAction(StateDetector.ACTION_TIMEOUT);
        // The same registrar unregisters the receiver in onDestroy; registration and
        // unregistration must stay paired.
        SafeBroadcastRegistrar.register(detectReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SafeBroadcastRegistrar.unregister(detectReceiver);
        OnlineStateManager.getInstance().removeListener(this);
        // Clears pending reveal ticks and queued state messages so none of them runs after the
        // screen is gone.
        handler.removeCallbacksAndMessages(null);
        if (detectAnimator != null) {
            // Listeners are removed and the slide is cancelled so no animation step reaches the
            // destroyed views.
            detectAnimator.removeAllListeners();
            detectAnimator.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // During detection backDisabled is true and the press is swallowed.
        if (!backDisabled) {
            super.onBackPressed();
        }
    }

    private void initViews() {//初始化布局实例
        subItemsList = findViewById(R.id.subitem_list);
        detailsList = findViewById(R.id.detail_list);
        closeButton = findViewById(R.id.close_btn);
        titleText = findViewById(R.id.title_content);
        bottomSheet = findViewById(R.id.detail_sheet);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        normalLayout = findViewById(R.id.normal_layout);
        warningLayout = findViewById(R.id.warning_layout);
        resultLayout = findViewById(R.id.result_fragment);

        // The settings button lives inside warningLayout, which is only shown after a timeout.
        View settingButton = warningLayout.findViewById(R.id.state_warning_setting);
        settingButton.setOnClickListener(new View.OnClickListener() {//监听到设置按键,界面跳转
            @Override
            public void onClick(View view) {
                refreshOnResume = true;//跳转后调用刷新函数
                // Opens the system app settings through the application context; coming back then
                // reruns detection via onResume.
                AndroidUtil.gotoAppSettings(AppContextProvider.getInstance().getContext(), null);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111) {
            DriverRefreshManager.getInstance().refresh();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventTracker.getInstance().register(this);
    }

    @Override
    public void onOnlineStateChanged(boolean isOnline, Bundle arguments) {
        // Coming back online starts a new detection; going offline does nothing here.
        if (isOnline) {
            StateDetector.getInstance().startDetect();
        }
    }

    @Override
    public void onStateRefreshed(boolean isOnline, Bundle arguments) {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.action_btn) {
            // The tag was set by StateDetailAdapter when it bound the row.
            StateDetectResult.StateDetailItem detailItem = (StateDetectResult.StateDetailItem) view.getTag();
            SchemeManager.getInstance().open(detailItem.utilUrl,detailItem.utilType,"");
            // Reads the current scheme's "modesetting" entry, which is null when absent. If it
            // equals the item's link, the check reruns when the user returns.
            String modeSetting = SchemeManager.getInstance().getConfig(SchemeManager.getInstance().getCurrentScheme(), "modesetting", null);
            if (modeSetting != null && modeSetting.equals(detailItem.utilUrl)) {
                setRefreshOnResume(true);
            }
            // An item link equal to this literal also schedules a rerun on resume.
            if ("UIApplicationOpenSettingsURLString".equals(detailItem.utilUrl)) {
                setRefreshOnResume(true);
            }
        }
    }
}
