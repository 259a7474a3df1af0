/*
 * Runs a one-time new-driver guide through static state shared across the process. start fetches
 * guide info once, and a valid reply opens the guide's URL. Nothing opens if the guide was
 * dismissed, the screen was touched, the activity is gone, the user id is blank, or that guide was
 * already opened. The "already opened" record is a boolean in the driver_guide preference store,
 * keyed per user and guide type, so each guide opens at most once per user. reset, start, onTouch
 * and dismiss drive the flags that gate these steps.
 */
package com.zenvinia.driver.home.component;

import android.app.Activity;
import android.view.MotionEvent;

import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.PreferenceProvider;
import com.didi.sdk.business.api.PreferenceStore;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.business.api.WebNavigator;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.tools.utils.AndroidUtil;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.zenvinia.driver.home.model.NNewerGuideInfo;
import com.zenvinia.driver.home.request.NewerGuideRequest;

public class NewerGuideManager {
    /**
     * Set by start and cleared only by reset. It is not cleared when the request finishes, so
     * after one start, further calls do nothing until reset runs.
     */
    private static boolean inProgress;
    private static boolean isDismissed;
    /**
     * Set by any touch and cleared only by dismiss. Once true, a guide reply that arrives later is
     * not shown.
     */
    private static boolean hasTouched;
    private static ActivityProvider activityProvider;
    private static PreferenceStore.PreferenceValue guideExperiment =
            PreferenceProvider.getInstance().getPreference("driver_guide");

    /**
     * Clears only the progress and dismissed flags; the touch flag and the stored provider stay as
     * they were.
     */
    public static void reset() {
        inProgress = false;
        isDismissed = false;
    }

    public static void start(ActivityProvider provider) {
        if (inProgress || isDismissed) {
            return;
        }
        inProgress = true;
        // The provider is stored before the request so that showGuide can reach the current
        // activity when the reply lands.
        activityProvider = provider;
        requestGuide();
    }

    public static void dismiss() {
        isDismissed = true;
        activityProvider = null;
        hasTouched = false;
    }

    public static void onTouch(MotionEvent event) {
        // The event is not inspected; any touch counts.
        hasTouched = true;
    }

    private static void requestGuide() {
        new NewerGuideRequest().getGuideInfo(new NetCallback<NNewerGuideInfo>() {
            @Override
            public void onFailure(String requestId, BaseNetResponse error) {
                Logger2.getInstance().debug("DriverGuide -> onReceiveError " + error);
            }

            @Override
            public void onSuccess(String requestId, NNewerGuideInfo response) {
                // The guide is shown only if dismiss has not run meanwhile and the response exists
                // with errno 0 and is not flagged invalid. Every other case is only logged.
                if (!isDismissed
                        && null != response
                        && 0 == response.errno
                        && !response.isGuideInvalid()) {
                    showGuide(response);
                    return;
                }
                Logger2.getInstance().debug("DriverGuide -> onReceiveResponse illegal. " + response);
            }
        });

    }

    private static void showGuide(NNewerGuideInfo info) {
        // 如果用户已经触屏，就不进行任何操作。
        if (hasTouched || null == activityProvider
                || AndroidUtil.isActivityDestroyed(activityProvider.getActivity())) {
            return;
        }
        String key = getGuideKey(info.data.mGuideType);
        if (SpannableUtilsKt.isBlankText(key)) {
            // key值为空时不显示引导
            return;
        }
        //每个用户的每种引导只显示一次
        boolean isDealtGuide = guideExperiment.getBoolean("is_deal_newer_guide_" + key, false);
        if (!isDealtGuide) {
            openGuideUrl(activityProvider.getActivity(), key, info.data.mGuideUrl);
        }
    }

    public static String getGuideKey(int mGuideType) {
        // For user id "u1", type 1 gives "u1" and type 3 gives "u1_guide_type_3". A blank id
        // returns null, which makes showGuide stop.
        String key = UserInfoProvider.getInstance().getUserId();
        if (SpannableUtilsKt.isBlankText(key)) {
            return null;
        }
        if (mGuideType != 1) {
            key += "_guide_type_" + mGuideType;
        }
        return key;
    }

    public static void openGuideUrl(Activity activity, String key,String url) {
        // The flag is written before the page opens, so the guide counts as handled even if
        // opening does not succeed, and showGuide skips that key from then on.
        guideExperiment.putBoolean("is_deal_newer_guide_" + key, true);
        WebNavigator.getInstance().openUrl(activity, (url));
    }

    public interface ActivityProvider {
        Activity getActivity();
    }
}
