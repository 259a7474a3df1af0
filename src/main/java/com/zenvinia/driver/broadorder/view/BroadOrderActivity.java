/*
 * Shows a full-screen order page above whatever is running, driven by the order held in
 * BroadOrderViewModel. launch starts the activity in a new task and records whether the app was in
 * the background. onCreate reads that flag, inflates the root container and subscribes to the view
 * model, and onChanged then puts one order fragment into R.id.fragment_root. Fragments pushed
 * later through forwardPage go into the same container, and the back key is swallowed, so the page
 * leaves only through finish.
 */
package com.zenvinia.driver.broadorder.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.didi.sdk.foundation.logger.Logger;
import com.didi.sdk.numsecurity.utils.CommonUtils;
import com.zenvinia.driver.R;
import com.zenvinia.driver.app.DriverApplication;
import com.zenvinia.driver.broadorder.model.BroadOrder;
import com.zenvinia.driver.broadorder.model.annotation.FilteringPolicy;
import com.zenvinia.driver.broadorder.model.annotation.OrderFilteringPolicy;
import com.zenvinia.driver.broadorder.view.show.BaseBroadOrderFragment;
import com.zenvinia.driver.broadorder.view.show.BroadAssignOrderShowFragment;
import com.zenvinia.driver.broadorder.view.show.BroadGrabOrderShowFragment;
import com.zenvinia.driver.pages.base.BaseRawActivity;
import com.zenvinia.driver.pages.base.RawActivity;
import com.zenvinia.driver.util.DialogManager;
import com.zenvinia.driver.util.TrackUtil;

/**
 * 播单 Activity
 */
@FilteringPolicy(policy = OrderFilteringPolicy.DISCARD)
public class BroadOrderActivity extends RawActivity implements Observer<BroadOrder> {
    /**
     * Set when the first non-null order arrives and never cleared in this class, so any later
     * order delivered to the same activity instance is ignored.
     */
    private BaseBroadOrderFragment currentFragment;
    /**
     * Copied from the launch intent in onCreate and passed to the open-tracking call in both
     * onCreate and onNewIntent.
     */
    private boolean isOpenFromBackground;

    /**
     * 播单页面入口
     *
     * @param context context
     */
    public static void launch(Context context) {
        // The application context is used only to ask whether the app was in the background at
        // launch time; the caller's context still starts the activity.
        final Context applicationContext = DriverApplication.getInstance().getApplicationContext();
        // NEW_TASK lets a context that is not an activity, such as a service, start the page, and
        // NO_ANIMATION shows it without a transition.
        final Intent intent = new Intent(context, BroadOrderActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("IS_OPEN_FROM_BACKGROUND", CommonUtils.isBackgroundRunning(applicationContext));
        // Throwable is caught so any launch failure falls through to a retry from the current top
        // activity; if that also fails, the error is only logged and nothing is shown.
        try {
            context.startActivity(intent);
        } catch (Throwable e) {
            // 启动失败时改用当前页面启动
            try {
                BaseRawActivity.getTopActivity().startActivity(intent);
            } catch (Exception e2) {
                Logger.getInstance().info("BroadOrderActivity -> Failed to start broad order page. " + e2.getMessage());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Turns off the base class default style and sets a transparent background color before
        // the layout is inflated.
        enableDefaultStyle = false;
        activityConfig = new BaseRawActivity.ActivityConfig.Builder().setBackgroundColorRes(android.R.color.transparent).build();

        isOpenFromBackground = getIntent().getBooleanExtra("IS_OPEN_FROM_BACKGROUND", false);

        setContentView(R.layout.activity_broad_order);
        // With this activity as lifecycle owner, the current order, if any, is delivered once the
        // activity starts, and each later change goes to onChanged.
        BroadOrderViewModel viewModel = ViewModelProviders.of(this).get(BroadOrderViewModel.class);
        viewModel.getBroadOrder().observe(this, this);
        Logger.getInstance().debug("BroadOrderActivity -- > onCreate");

        TrackUtil.trackBroadOrderOpen(isOpenFromBackground);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.getInstance().debug("BroadOrderActivity -- > onNewIntent");

        // Each new delivery of the intent counts as another open and reports the background flag
        // stored at creation.
        TrackUtil.trackBroadOrderOpen(isOpenFromBackground);

    }

    @Override
    public void onBackPressed() {
        // 播单不允许 back 操作
        Logger.getInstance().info("BroadOrderActivity -> onBackPressed");
    }

    @Override
    public void onChanged(BroadOrder order) {
        // A null value means the order cache is empty, so nothing is shown.
        if (order == null) {
            Logger.getInstance().info("BroadOrderActivity -> Cancel show broad order. (empty order cache)");
            return;
        }
        if (currentFragment != null) {
            Logger.getInstance().info("BroadOrderActivity -> Cancel show broad order. (there is page already)");
            return;
        }
        // Orders whose isZhipaiOrder is true get the assign fragment; all others get the grab
        // fragment.
        currentFragment = order.isZhipaiOrder() ? new BroadAssignOrderShowFragment() : new BroadGrabOrderShowFragment();
        try {
            DialogManager.getInstance().addFragment(this, R.id.fragment_root, currentFragment, false);
        } catch (Exception e) {
            Logger.getInstance().info("BroadOrderActivity -> Failed to show broad order. " + e.getLocalizedMessage());
            // If the fragment cannot be added, the activity closes rather than staying open as an
            // empty transparent page.
            finish();
        }
    }

    public void forwardPage(Fragment fragment) {
        // Keeps the same fragment instance from being added twice; if adding fails, the error is
        // logged and the current page stays.
        if (fragment.isAdded()) {
            Logger.getInstance().info("BroadOrderActivity -> Cancel forward page. (has added already)");
            return;
        }
        try {
            Logger.getInstance().info("BroadOrderActivity -> forward " + fragment);
            DialogManager.getInstance().addFragment(this, R.id.fragment_root, fragment, false);
        } catch (Exception e) {
            Logger.getInstance().info("BroadOrderActivity -> Failed to forward page. " + fragment + ", "
                    + e.getLocalizedMessage());
        }
    }
}
