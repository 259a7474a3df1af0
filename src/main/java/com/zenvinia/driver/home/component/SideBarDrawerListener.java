/*
 * Manages the personal-center side drawer on the home screen and its fragment. The drawer stays
 * locked closed, so it cannot be swiped open. openSideBar adds or shows the fragment, opens the
 * drawer and, behind a remote toggle, sends a welcome request. Drawer callbacks unlock the drawer
 * while it is open, track the open state, and relock and hide the fragment once it closes.
 * handleBackPress reports whether back handling may proceed, and unbind detaches the listener.
 */
package com.zenvinia.driver.home.component;

import android.view.View;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.foundation.logger.LoggerFacade;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.net.NetClient;
import com.didi.sdk.foundation.net.NetRequest;
import com.didi.sdk.foundation.net.core.NetRequestType;
import com.didi.sdk.tools.utils.AndroidUtil;
import com.didichuxing.apollo.sdk.ApolloSwitch;
import com.didichuxing.apollo.sdk.ApolloToggle;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.zenvinia.driver.R;
import com.zenvinia.driver.home.component.personalcenter.SideBarFragment;
import com.zenvinia.driver.util.AnalyticsTracker;

import java.util.HashMap;

/**
 * 个人中心弹出层DrawerListener
 */
public class SideBarDrawerListener implements DrawerLayout.DrawerListener {

    private final DrawerLayout drawerLayout;
    private final FrameLayout sideBarContainer;
    private final Fragment sideBarFragment;
    private FragmentActivity activity;

    /**
     * Driven only by the drawer callbacks, so it becomes true when the drawer finishes opening,
     * not when openSideBar is called.
     */
    private boolean isDrawerOpened = false;

    public SideBarDrawerListener(FragmentActivity activity, DrawerLayout drawerLayout, FrameLayout sideBarContainer) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.sideBarContainer = sideBarContainer;
        this.drawerLayout.addDrawerListener(this);
        this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // One fragment instance is created per listener and reused for every open and close.
        sideBarFragment = SideBarFragment.newInstance();
    }

    public boolean handleBackPress() {
        // Returns false while the drawer is open and true otherwise. When the drawer is open, it
        // also records a page switch for the side bar's page.
        if (isDrawerOpened) {
            AnalyticsTracker.trackPageSwitch(AnalyticsTracker.getFragmentPageName(sideBarFragment));
        }
        return !isDrawerOpened;
    }

    public void unbind() {
        // Drops the activity reference and stops receiving drawer callbacks.
        this.activity = null;
        drawerLayout.removeDrawerListener(this);
    }

    /**
     * 打开抽屉Fragment
     */
    public void openSideBar() {
        // The fragment is added or shown before the drawer opens, so its content is in place while
        // the drawer slides in.
        toggleSideBarFragment(true);
        drawerLayout.openDrawer(sideBarContainer);

        final ApolloToggle kf_passenger_new_http = ApolloSwitch.getToggle("kf_passenger_new_http");
        // The welcome request runs only when the remote toggle exists and is enabled; a null
        // toggle skips it.
        if (kf_passenger_new_http != null && kf_passenger_new_http.isEnabled()) {
            requestWelcomeInfo();
        }
    }

    /**
     * 关闭抽屉Fragment
     */
    public void closeSideBar() {
        // Locking closed also makes DrawerLayout close the drawer if it is open. When the user
        // closes the drawer, onDrawerClosed reaches here after the drawer is already shut.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        toggleSideBarFragment(false);
    }

    private void toggleSideBarFragment(boolean isShow) {
        if (AndroidUtil.isActivityDestroyed(activity)) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The first call adds the fragment under the tag "personal_center", which makes it visible
        // whatever isShow is; later calls only show or hide it. The tag lookup prevents a second
        // add when the fragment manager already holds a fragment with that tag.
        if (!sideBarFragment.isAdded() && fragmentManager.findFragmentByTag("personal_center") == null) {
            transaction.add(R.id.fl_home_drawer_container, sideBarFragment, "personal_center");
        } else {
            if (isShow) {
                transaction.show(sideBarFragment);
            } else {
                transaction.hide(sideBarFragment);
            }
        }

        try {
            // Committing with state loss lets the transaction go through after the activity has
            // saved state, and any exception is logged instead of propagated.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            Logger2.getInstance().info("Failed to showSideBar. " + e.getLocalizedMessage());
        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        isDrawerOpened = true;
        // Unlocking only while open lets the user swipe the drawer shut; closeSideBar restores the
        // lock.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onDrawerClosed(View drawerView) {
        isDrawerOpened = false;
        // Resets the flag, then relocks the drawer and hides the fragment through closeSideBar.
        closeSideBar();
    }

    /**
     * 数据请求
     */
    private void requestWelcomeInfo() {
        HashMap<String, Object> map = new HashMap<>();
        // A GET with an empty parameter map and no common parameters, with its callback delivered
        // on the main thread.
        NetRequest request = new NetRequest.NetRequestBuilder()
                .setBaseUrl("https://api.driver-service.example")
                .setPath("/gulfstream/pre-sale/v1/index/Welcome")
                .setRequestType(NetRequestType.GET)
                .setNeedCommonParams(false)
                .setCallbackThread(ThreadType.MAIN)
                .addParams(map)
                .build();

        NetClient.getInstance().sendNewRequest(request, new NetCallback<BaseNetResponse>() {

            // Both callbacks only write log lines; the response content is not used.
            @Override
            public void onFailure(String tag, BaseNetResponse baseNetResponse) {
                LoggerFacade.getInstance().verbose("sendNewRequest onReceiveError");
                LoggerFacade.getInstance().emergency("sendNewRequest onReceiveError");
            }

            @Override
            public void onSuccess(String tag, BaseNetResponse response) {
                LoggerFacade.getInstance().verbose("sendNewRequest onReceiveResponse");
                LoggerFacade.getInstance().emergency("sendNewRequest onReceiveError");
            }
        });
    }
}
