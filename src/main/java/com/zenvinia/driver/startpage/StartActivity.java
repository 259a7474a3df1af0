/*
 * Entry screen that decides where the app goes at launch. onCreate checks three things in order.
 * First, an external link opened while the privacy agreement is unsigned is sent to the launcher
 * screen. Second, a device with no GPS provider gets a dialog, and the activity stays open. Third,
 * a logged-out user has login info cleared and, if no activity is current, is sent to login; a
 * logged-in user goes through the splash screen to the main screen, with this intent's extras and
 * data forwarded. Only the two login branches mark the app as started.
 */
package com.zenvinia.driver.startpage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.business.api.ActivityService;
import com.didi.sdk.business.api.AppContext;
import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.business.api.DialogManager;
import com.didi.sdk.business.api.DialogServiceProvider;
import com.didi.sdk.business.api.EventService;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.business.view.BaseRawActivity;
import com.didi.sdk.foundation.passport.LoginState;
import com.didi.sdk.foundation.passport.PassportManager;
import com.didi.sdk.tools.utils.ScreenUtil;
import com.zenvinia.driver.R;
import com.zenvinia.driver.launcher.LauncherActivity;
import com.zenvinia.driver.other.privacy.PrivacyProtocolManager;
import com.zenvinia.driver.splash.SplashActivity;
import com.zenvinia.driver.util.DeviceUtil;

public class StartActivity extends BaseRawActivity {

    /**
     * 进入主页前进行一些初始化任务的Activity
     * 首先判断用户是否登录：如果登录，经闪屏进入主页；否则跳转到登录验证页面;
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.getInstance().debug("------------- [APK_INFO] " + AppInfoService.getInstance().getApkInfo() + "---------------");
        Logger2.getInstance().info("-------------StartActivity onCreate---------------");
        // needLoginCheck is a field of the base activity. It is turned off here because this
        // screen handles the logged-out case itself below.
        needLoginCheck = false;
        ScreenUtil.setStatusBarColor(this, -1, false);

        if (isExternalSchemeUri(getIntent().getData())) {//如果外部唤起
            Intent intent = new Intent(this, LauncherActivity.class);
            startActivity(intent);
            finish();
            // This returns before onAppStarted, so this path does not mark the app as started.
            return;
        }
        //设备不支持GPS定位时弹框提示
        if (!DeviceUtil.hasGpsProvider(this)) {
            showLocationDisabledDialog();
            // finish() is not called, so the dialog keeps its host activity; onAppStarted is
            // skipped on this path as well.
            return;
        }

        // This is read before any routing. Login is launched here only when it is null.
        FragmentActivity activity = AppContextProvider.getInstance().getCurrentActivity();
        if (!UserInfoProvider.getInstance().isLogin()) {// 未登录，进入登录页面
            PassportManager.getInstance().clearLoginInfo(null);
            PrivacyProtocolManager.INSTANCE.registerLoginReceiver();
            // Login starts only if no activity is current and no login screen is already showing,
            // so a second login screen is never stacked.
            if (activity == null && !LoginState.isLoginShowing()) {
                Logger2.getInstance().info(getClass().getSimpleName() + " onCreate()--> loginWithClearActivityStack() called");
                UserInfoProvider.getInstance().loginWithClearActivityStack(false);
            }
        } else {//已登录，直接进入主页
            //打开闪屏页
            Intent intent = new Intent(this, ActivityService.getInstance().getMainActivityClass());
            Intent thisIntent = getIntent();
            // Extras and data are copied so that a payload or link that opened this screen reaches
            // the main activity after the splash.
            intent.putExtras(thisIntent);
            intent.setData(thisIntent.getData());
            SplashActivity.start(this, intent);
        }

        AppContext.getInstance().onAppStarted();
        // Both login branches end here, so this activity never stays in the back stack after them.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger2.getInstance().info("-------------StartActivity onResume---------------");
    }

    private void showLocationDisabledDialog() {
        String mesage = getString(R.string.start_page_gps_disable);
        String positive = getString(R.string.btn_check);
        String negative = getString(R.string.btn_cancel);

        DialogManager.getInstance().showDialog(this, mesage, null, true, positive, negative,
                new DialogServiceProvider.DialogClickListener() {
                    @Override
                    public void onClick(int which, int requestCode, String data) {
                        // which is ignored, so the positive and negative buttons both call
                        // handleLocationDisabled.
                        EventService.getInstance().handleLocationDisabled();
                    }
                });
    }

    /**
     * 是否外部 URI 唤起
     */
    public boolean isExternalSchemeUri(Uri uri) {
        // A null URI, or one without a scheme, is treated as an ordinary launch.
        if (uri == null || TextUtils.isEmpty(uri.getScheme())) {
            return false;
        }
        //未发生同意隐私或同意隐私前外部拉起都首先引导至启动页进行隐私处理
        return !PrivacyProtocolManager.INSTANCE.hasLocalSignFlag();
    }
}
