/*
 * Routes in-app deep-link URIs to screens and actions. dispatch joins the URI host and path into a
 * jump path and picks a context: the one given, or else the top activity, or else the application.
 * It then switches on that path to start an activity, call a manager, or fall back to jumpToPage.
 * jumpToPage rewrites the scheme and fires an implicit view intent limited to the app's own
 * package. canProcess answers ahead of time whether a URI would be handled, using the same jump
 * path and the same intent resolution. The web path opens a URL only after isKnownHost matches its
 * host against ServerHosts.hosts.
 */
package com.zenvinia.driver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.didi.map.setting.sdk.MapSettingManager;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.business.api.AppContext;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.PopupManager;
import com.didi.sdk.business.api.OnlineStateManager;
import com.didi.sdk.business.api.SchemeManager;
import com.didi.sdk.business.api.ConfigManager;
import com.didi.sdk.business.api.QrScanService;
import com.didi.sdk.business.api.ToastManager;
import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.orderselector.OrderSelectorService;
import com.didi.sdk.business.order_serving.OrderServingManager;
import com.didi.sdk.business.order_serving.tripend.view.TripEndActivity;
import com.didi.sdk.business.orderselector.view.OrderSelectorActivity;
import com.didi.sdk.business.orderselector.view.detail.detail.ReserveOrderDetailFragment;
import com.didi.sdk.business.statedetect.StateDetectActivity;
import com.didi.sdk.business.view.BaseRawActivity;
import com.zenvinia.driver.hybrid.HybridNavigator;
import com.didi.sdk.foundation.map.HotMapActivity;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didi.sdk.tools.utils.AndroidUtil;
import com.zenvinia.driver.app.DriverApplication;
import com.zenvinia.driver.home.HomeActivity;
import com.zenvinia.driver.msg.msgbox.MsgBoxActivity;
import com.zenvinia.driver.settings.NotificationSettingsActivity;
import com.zenvinia.driver.pages.settings.PermissionManageActivity;
import com.zenvinia.driver.settings.SettingsActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;

public class SchemeRouter {
    /**
     * Single shared router, created lazily by getInstance; that method is synchronized so
     * concurrent first calls cannot build two instances.
     */
    private static SchemeRouter instance;
    private boolean busy = false;

    public static synchronized SchemeRouter getInstance() {
        if (instance == null) {
            instance = new SchemeRouter();
        }
        return instance;
    }

    /**
     * Entry point with no caller context, so dispatch falls back to the top activity or the
     * application.
     */
    public void route(Uri uri) {
        dispatch(null, uri);
    }

    public void dispatch(Context context, Uri uri) {
        String jumpPath = buildJumpPath(uri);
        Logger2.getInstance().debug("processSchemeUri： jumpPath：" + jumpPath + ";uri:" + uri);
        // A null URI, or one with neither host nor path, yields a blank path and nothing happens.
        if (SpannableUtilsKt.isBlankText(jumpPath)) {
            return;
        }
        // Only a null caller context is replaced, and a destroyed top activity gives way to the
        // application; this is why several cases below add FLAG_ACTIVITY_NEW_TASK.
        if (context == null) {
            context = BaseRawActivity.getTopActivity();
            if (AndroidUtil.isActivityDestroyed((Activity) context)) {
                context = DriverApplication.getInstance().getApplication();
            }
        }
        Context finalContext = context;
        switch (jumpPath) {
            case "home/main":
                // Home is reopened only for a logged-in user while no order-serving activity is
                // tracked; otherwise this path does nothing.
                if (UserInfoProvider.getInstance().isLoggedIn() && BaseRawActivity.getOrderServingActivity() == null) {
                    Context last = BaseRawActivity.getTopActivity();
                    // Already on home, so there is nothing to start.
                    if (last instanceof HomeActivity) {
                        break;
                    }
                    Intent intent = new Intent(finalContext, HomeActivity.class);
                    // With no top activity, the intent is started from the application context.
                    if (last == null) {
                        last = DriverApplication.getInstance().getApplicationContext();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    // NEW_TASK with CLEAR_TASK leaves home as the only activity in its task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    last.startActivity(intent);
                }
                break;
            case "home/caroutcheck":
                StateDetectActivity.start(finalContext);
                break;
            case "web":
                // The url parameter arrives percent-encoded and is decoded once as UTF-8; a
                // malformed escape throws IllegalArgumentException, which is caught, so the link
                // is dropped.
                String url = uri.getQueryParameter("url");
                if (!SpannableUtilsKt.isBlankText(url)) {
                    try {
                        url = URLDecoder.decode(url, "UTF-8");
                        // The decoded URL opens only when its host matches a known server host;
                        // otherwise the attempt is logged and skipped.
                        if (!isKnownHost(url)) {
                            Logger2.getInstance().info("processSchemeUri： web host not permitted");
                            break;
                        }
                        HybridNavigator.open(finalContext, url);
                        Logger2.getInstance().info("processSchemeUri： jump web  ");
                    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "setting/navigation":
                int scene = 0;
                // The navigation setting needs a FragmentActivity, so a null or plain context
                // leaves this path without effect.
                if (finalContext == null || !(finalContext instanceof FragmentActivity)) {
                    break;
                }
                // scene defaults to 0 when absent, and a non-numeric value is logged and also
                // leaves 0; for example scene=abc opens with 0 while scene=2 opens with 2.
                try {
                    String sceneStr = uri.getQueryParameter("scene");
                    if (!SpannableUtilsKt.isBlankText(sceneStr)) {
                        scene = Integer.valueOf(sceneStr);
                    }
                } catch (NumberFormatException e) {
                    Logger2.getInstance().error("TYPE_NAVI_SETTING-NumberFormatException");
                }
                MapSettingManager.getInstance(finalContext)
                        .openNavigationSetting(finalContext, scene);
                break;
            case "order":
                int sceneIndex = -1;
                try {
                    sceneIndex = Integer.parseInt(uri.getQueryParameter("scene"));
                } catch (Exception e) {
                    // a missing or invalid scene leaves sceneIndex at -1
                }

                // Example: scene=3 with an oid starts the trip-end page with 3 and that oid, while
                // scene=-1 behaves like a missing scene; the start uses the AppContextProvider
                // context, not finalContext.
                if (sceneIndex != -1) {
                    TripEndActivity.start(AppContextProvider.getInstance().getContext(), sceneIndex, uri.getQueryParameter("oid"));
                }

                break;
            case "home/changephonenum":
                UserInfoProvider.getInstance().changePhoneNumber();
                break;
            case "passport/modifypwd":
                UserInfoProvider.getInstance().modifyPassword(finalContext);
                break;
            case "setting/permissionmanager":
                PermissionManageActivity.start(finalContext);
                break;
            case "setting/notificationmanager":
                NotificationSettingsActivity.start(finalContext);
                break;
            case "chuche":
                OnlineStateManager.getInstance().goOnline();
                break;
            case "UIApplicationOpenSettingsURLString":
                // System settings open in a new task because finalContext may be the application
                // rather than an activity.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                finalContext.startActivity(intent);
                break;
            case "drivingnavi/":
                // Builds a selfdriving/ link from the shared scheme and sends it as a view intent,
                // so the system resolves it like any other link.
                Intent selfDrivingIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(SchemeManager.getInstance().buildUrl(SchemeManager.getInstance().getScheme(), "selfdriving/", null)));
                selfDrivingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                finalContext.startActivity(selfDrivingIntent);
                break;

            case "home/setting":
                SettingsActivity.open();
                break;

            case "home/message":
                MsgBoxActivity.open();
                break;

            case "modesetting":
                PopupManager.getInstance().showModeSetting();
                break;

            case "orderpickhall":
                // This case, the qrscan case and the heatmap case use the current top activity
                // directly and ignore finalContext.
                OrderSelectorActivity.start((Context) BaseRawActivity.getTopActivity());
                break;

            case "orderpick/reservedetail":
                // The oid query value is passed as-is; a missing oid arrives as null.
                OrderServingManager.getInstance().startServing(uri.getQueryParameter("oid"));
                break;

            case "orderpick/reservedetail/tograb":
                OrderSelectorService.getInstance().open(ReserveOrderDetailFragment.Source.DMC_MSG.ordinal(), null,
                        uri.getQueryParameter("oid"), uri.getQueryParameter("push_token"), uri.getQueryParameter("route_id"), null);
                break;

            case "home/qrscan":
                QrScanService.getInstance().startScan(BaseRawActivity.getTopActivity());
                break;
            case "heatmap":
                HotMapActivity.start((Context) BaseRawActivity.getTopActivity());
                break;

            case "permis_settings":
                ConfigManager.getInstance().openPermissionSettings(AppContextProvider.getInstance().getTopActivity(), "");
                break;

            case "loc_toggle_page":
                AppContext.getInstance().openLocationTogglePage(finalContext, null);
                break;
            default:
                // Any other path is treated as a page link and handed to jumpToPage.
                jumpToPage(finalContext, uri);
                break;
        }
    }

    /**
     * Case-insensitive host check: the host must equal a listed host or end with a dot plus it.
     * Example: with api.example.com listed, API.example.com and m.api.example.com match, but
     * xapi.example.com does not, because the dot is required. A URL with no host returns false.
     */
    private boolean isKnownHost(String url) {
        String host = Uri.parse(url).getHost();
        if (SpannableUtilsKt.isBlankText(host)) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        for (String known : ServerHosts.hosts) {
            // Blank entries are skipped, so they take no part in the equality or suffix test.
            if (SpannableUtilsKt.isBlankText(known)) {
                continue;
            }
            String knownHost = known.toLowerCase(Locale.ROOT);
            if (host.equals(knownHost) || host.endsWith("." + knownHost)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the host followed by the path, each appended only if non-blank; a null URI gives an
     * empty string.
     */
    private String buildJumpPath(Uri uri) {
        StringBuilder jumpPath = new StringBuilder();
        if (uri == null) {
            return jumpPath.toString();
        }
        if (!SpannableUtilsKt.isBlankText(uri.getHost())) {
            jumpPath.append(uri.getHost());
        }
        if (!SpannableUtilsKt.isBlankText(uri.getPath())) {
            jumpPath.append(uri.getPath());
        }
        return jumpPath.toString();
    }

    /**
     * Fallback for unmatched paths: the URI is rewritten to the app scheme and sent as an
     * ACTION_VIEW intent restricted to the app's own package, so only its activities can receive
     * it.
     */
    private void jumpToPage(Context context, Uri uri) {
        uri = replaceScheme(uri);
        Logger2.getInstance().info("jumpToPage,newUrl:" + uri);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage(AppInfoService.getInstance().getPackageName());
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(uri);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-activity context.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            Logger2.getInstance().info("jumpToPage,end");
        } catch (Exception e) {
            // Any start failure, such as no matching activity, shows a toast instead of
            // propagating.
            ToastManager.getInstance().show(2131755228);
            e.printStackTrace();
        }
    }

    /**
     * Only URIs using the shared scheme from SchemeManager are rewritten to the app scheme, by
     * text replacement and re-parsing; other schemes pass through untouched.
     */
    private Uri replaceScheme(Uri uri) {
        String scheme = uri.getScheme();
        if (SchemeManager.getInstance().getScheme().equals(scheme)) {
            uri = Uri.parse(uri.toString()
                    .replace(SchemeManager.getInstance().getScheme(), SchemeManager.getInstance().getAppScheme()));
        }
        return uri;
    }

    /**
     * Tells callers ahead of time whether dispatch would act on the URI. Five paths are accepted
     * outright. Every other non-blank path counts only if resolvesToActivity finds a matching
     * activity, and that includes paths dispatch switches on, such as home/main.
     */
    public boolean canProcess(Uri uri) {
        String jumpPath = buildJumpPath(uri);
        if (SpannableUtilsKt.isBlankText(jumpPath)) {
            return false;
        }
        Logger2.getInstance().info("isProcessSchemeUri： jumpPath：" + jumpPath + ";uri:" + uri);
        switch (jumpPath) {
            case "web":
            case "order":
            case "setting/navigation":
            case "chuche":
            case "UIApplicationOpenSettingsURLString":
                return true;

            default:
                break;
        }
        return resolvesToActivity(uri);
    }

    private boolean resolvesToActivity(Uri uri) {
        uri = replaceScheme(uri);
        Logger2.getInstance().info("isProcessSchemeUri-jumpToPage,newUrl:" + uri);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(AppInfoService.getInstance().getPackageName());
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Builds the same intent as jumpToPage and asks the package manager for a match; a null
        // result means no activity in the package accepts it.
        return intent.resolveActivity(AppContextProvider.getInstance().getContext().getPackageManager()) != null;
    }
}
