/*
 * Keeps the signed-in driver in the private "passport" preferences and mirrors part of it into
 * UserInfoProvider: the auth token, the profile values applyProfile passes, and the sign-in state.
 * getInstance first restores the stored token once per process, so code that goes through it sees
 * a restored provider. saveLogin and clearLoginInfo write the preferences synchronously, then
 * update UserInfoProvider and send the local broadcasts, while refresh updates only the business
 * id from the network. The context comes from setContext if it was called, else from the app's
 * context providers. While none is available, most reads give null, 0 or false and writes are
 * skipped.
 */
package com.didi.sdk.foundation.passport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.passport.api.DriverInfoApi;
import com.zenvinia.driver.passport.model.DriverInfo;
import com.zenvinia.driver.passport.model.LoginResponse;
import com.zenvinia.driver.passport.model.RefreshedDriverInfo;
import com.zenvinia.driver.passport.sdk.init.PassportInitializer;

/**
 * The signed-in driver: token (the passport ticket), phone, driver id, profile, kept in shared
 * preferences. Signing in and out tells UserInfoProvider's listeners and broadcasts (local)
 * {@link #ACTION_LOGIN_SUCCESS} / {@link #ACTION_LOGOUT_SUCCESS} to the receivers registered here.
 */
public class PassportManager {
    /**
     * These two actions are sent through LocalBroadcastManager, so only receivers in this process
     * hear them; register listens for exactly these two.
     */
    public static final String ACTION_LOGIN_SUCCESS = "didi.intent.action.login_success";
    public static final String ACTION_LOGOUT_SUCCESS = "didi.intent.action.loginOut_success";
    private static final String PREFS = "passport";

    /**
     * Created eagerly. The constructor is protected, but getInstance always hands out this one
     * object.
     */
    private static final PassportManager INSTANCE = new PassportManager();
    /**
     * Set while a driver-info fetch is running so refresh starts at most one at a time. It is
     * volatile because the network callback clears it.
     */
    private static volatile boolean refreshing;
    /**
     * Becomes true only after preferences were reachable, so calls made before any context exists
     * try the restore again later.
     */
    private static volatile boolean restored;

    protected PassportManager() {
    }

    public static PassportManager getInstance() {
        // restore is synchronized and returns at once after its first success, so every call after
        // that costs only a lock and a flag read.
        restore();
        return INSTANCE;
    }

    /**
     * Set only by setContext. When it is null, context() falls back to the providers on each call.
     */
    private static volatile Context appContext;

    /** The application context (PassportInitializer sets it; else the app's context provider). */
    public static void setContext(Context context) {
        if (context != null) {
            // The application context is preferred so no activity is kept alive. A null argument
            // is ignored and leaves the earlier value in place.
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /**
     * Lookup order is the setContext value, then AppContextProvider, then the unified-login
     * AppContext. The result can still be null.
     */
    private static Context context() {
        Context c = appContext;
        if (c == null) {
            c = AppContextProvider.getInstance().getContext();
            if (c == null) {
                c = com.didi.unifylogin.app.AppContext.getAppContext();
            }
        }
        return c;
    }

    private static SharedPreferences prefs() {
        Context c = context();
        // Null when no context is found. Every caller checks for that before reading or writing.
        return c == null ? null : c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Once per process: the stored token goes back to UserInfoProvider, the sign-in is set up. */
    private static synchronized void restore() {
        if (restored) {
            return;
        }
        SharedPreferences p = prefs();
        // Without preferences nothing is marked, so the next getInstance call retries the whole
        // restore.
        if (p == null) {
            return;
        }
        restored = true;
        Context c = context();
        // PassportInitializer.init runs on the first successful restore whether or not a token is
        // stored.
        PassportInitializer.init(c);
        String token = p.getString("token", null);
        // A missing or empty stored token leaves UserInfoProvider untouched, and the profile is
        // not applied either.
        if (token != null && !token.isEmpty()) {
            UserInfoProvider.getInstance().setAuthToken(token);
            applyProfile(p);
        }
    }

    private static String get(String key) {
        SharedPreferences p = prefs();
        return p == null ? null : p.getString(key, null);
    }

    // ---------------------------------------------------------------- the driver

    public String getToken() {
        return get("token");
    }

    public String getTicket() {
        // Falls back to the token when no ticket is stored. A null ticket passed to saveLogin
        // removes the key, because putString with null acts as a remove.
        return get("ticket") != null ? get("ticket") : getToken();
    }

    public String getPhone() {
        return get("phone");
    }

    public void setPhone(String phone) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putString("phone", phone).apply();
        }
    }

    public long getDriverId() {
        SharedPreferences p = prefs();
        // 0 both when no driver id was ever stored and when there is no context.
        return p == null ? 0L : p.getLong("driver_id", 0L);
    }

    public String getName() {
        return get("name");
    }

    public int getCityId() {
        SharedPreferences p = prefs();
        return p == null ? 0 : p.getInt("city_id", 0);
    }

    public String getCityName() {
        return get("city");
    }

    public String getHeadUrl() {
        return get("head_url");
    }

    public String getCompany() {
        return get("company");
    }

    public int getBusinessId() {
        SharedPreferences p = prefs();
        return p == null ? 0 : p.getInt("business_id", 0);
    }

    public String getCarType() {
        return get("car_type");
    }

    public String getCoopMode() {
        return get("coop_mode");
    }

    public String getLicenseNumber() {
        return get("license_number");
    }

    /** The device id the passport knows this phone by. */
    public String getDid() {
        String did = get("did");
        // The id is generated once and stored. clearLoginInfo keeps it, so it survives sign-outs.
        // Without preferences a fresh random id comes back on every call.
        if (did == null) {
            did = java.util.UUID.randomUUID().toString();
            SharedPreferences p = prefs();
            if (p != null) {
                p.edit().putString("did", did).apply();
            }
        }
        return did;
    }

    /** The OS the passport is told about. */
    public String getMinsys() {
        return "android " + android.os.Build.VERSION.RELEASE;
    }

    /** Whether the driver passed the audit (may take orders). */
    public boolean isAccessible() {
        SharedPreferences p = prefs();
        // A driver never marked is treated as accessible (true). Without preferences the answer is
        // false.
        return p != null && p.getBoolean("accessible", true);
    }

    public void setAccessible(boolean accessible) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putBoolean("accessible", accessible).apply();
        }
    }

    public static boolean isLogin() {
        // The check goes through getInstance, so the stored token is restored first. Only a
        // non-empty token counts as signed in.
        String t = getInstance().getToken();
        return t != null && !t.isEmpty();
    }

    // ---------------------------------------------------------------- signing in and out

    /** Keeps a sign-in (the app's dLogin reply) and tells everyone. */
    public void saveLogin(String phone, String ticket, String token, long driverId, LoginResponse response) {
        DriverInfo info = response == null ? null : response.mDriveInfo;
        // The token is picked in this order: the response's driver-info token if non-empty, else
        // the token argument if non-empty, else the ticket. For example, mToken "" and token null
        // give the ticket.
        String tk = info != null && info.mToken != null && !info.mToken.isEmpty() ? info.mToken
                : (token != null && !token.isEmpty() ? token : ticket);
        SharedPreferences p = prefs();
        // Without preferences nothing is stored and no one is told of the sign-in.
        if (p == null) {
            return;
        }
        SharedPreferences.Editor e = p.edit().putString("token", tk).putString("ticket", ticket)
                .putString("phone", phone).putLong("driver_id", driverId);
        if (info != null) {
            e.putString("name", info.mName).putString("city", info.mCityName).putString("company", info.mCompany)
                    .putString("head_url", info.mHeadUrl).putInt("business_id", info.mBusinessId)
                    .putString("car_type", info.mCarType).putString("coop_mode", info.mCoopMode)
                    .putString("license_number", info.mLicenseNumber).putInt("city_id", info.mCityId);
            // mUid is used only when no driver id was passed. For example, driverId 0 and mUid 5
            // store 5, while driverId 7 keeps 7.
            if (info.mUid != 0 && driverId == 0) {
                e.putLong("driver_id", info.mUid);
            }
        }
        // commit writes synchronously before anyone is notified, so listeners reading the getters
        // already see the new values.
        e.commit();
        // The provider gets the token and the profile before the pre-login notification, the
        // state-change notification and the broadcast go out, in that order.
        UserInfoProvider.getInstance().setAuthToken(tk);
        applyProfile(p);
        UserInfoProvider.getInstance().notifyPreLoginSucceed();
        UserInfoProvider.getInstance().notifyLoginStateChanged(true);
        broadcast(ACTION_LOGIN_SUCCESS);
    }

    private static void applyProfile(SharedPreferences p) {
        // The stored int business id is passed as a string, and an absent one becomes "0". The
        // other arguments are passed as the fixed null and false shown.
        UserInfoProvider.getInstance().setProfile(String.valueOf(p.getInt("business_id", 0)), null,
                p.getString("car_type", null), p.getString("coop_mode", null), false);
    }

    /** Forgets the sign-in and tells everyone (sign-out, an expired token). */
    public void clearLoginInfo(Bundle bundle) {
        SharedPreferences p = prefs();
        // Read before clearing, so the sign-out notification and broadcast go out only if there
        // was a sign-in. Clearing twice therefore notifies once.
        boolean was = isLogin();
        if (p != null) {
            String did = p.getString("did", null);
            // Everything but the device id is wiped in one synchronous commit, so getDid keeps
            // answering the same id after sign-out.
            p.edit().clear().putString("did", did).commit();
        }
        // The provider's token is cleared even when no sign-in was stored.
        UserInfoProvider.getInstance().setAuthToken(null);
        if (was) {
            UserInfoProvider.getInstance().notifyLoginStateChanged(false);
            broadcast(ACTION_LOGOUT_SUCCESS);
        }
    }

    private static void broadcast(String action) {
        Context c = context();
        if (c != null) {
            // Without a context the broadcast is dropped silently.
            LocalBroadcastManager.getInstance(c).sendBroadcast(new Intent(action));
        }
    }

    /** Registers a receiver of the sign-in and sign-out broadcasts; signed in, it hears one now. */
    public static void register(BroadcastReceiver receiver) {
        Context c = context();
        if (c == null || receiver == null) {
            return;
        }
        IntentFilter f = new IntentFilter(ACTION_LOGIN_SUCCESS);
        f.addAction(ACTION_LOGOUT_SUCCESS);
        LocalBroadcastManager.getInstance(c).registerReceiver(receiver, f);
        if (isLogin()) {
            // A receiver registered while signed in gets a sign-in intent at once. It is delivered
            // by calling onReceive directly on the calling thread, not through
            // LocalBroadcastManager.
            receiver.onReceive(c, new Intent(ACTION_LOGIN_SUCCESS));
        }
    }

    public static void registerReceiver(BroadcastReceiver receiver) {
        // Same as register, under a second name.
        register(receiver);
    }

    public static void unregister(BroadcastReceiver receiver) {
        Context c = context();
        if (c != null && receiver != null) {
            LocalBroadcastManager.getInstance(c).unregisterReceiver(receiver);
        }
    }

    // ---------------------------------------------------------------- refresh

    /** Reads the driver's info again (dCompanyInfo/driverInfo); isRefreshing meanwhile. */
    public static void refresh() {
        // Skipped while a fetch is running or when no one is signed in.
        if (refreshing || !isLogin()) {
            return;
        }
        refreshing = true;
        // Both callbacks clear the flag, so refresh can start again after either a success or a
        // failure.
        new DriverInfoApi().fetchDriverInfo(new NetCallback<RefreshedDriverInfo>() {
            @Override
            public void onSuccess(String tag, RefreshedDriverInfo info) {
                refreshing = false;
                SharedPreferences p = prefs();
                if (p != null && info != null) {
                    // Only business_id is taken from the refreshed info. apply updates the
                    // in-memory preferences at once, so the applyProfile right after it already
                    // reads the new value.
                    p.edit().putInt("business_id", info.mBusinessId).apply();
                    applyProfile(p);
                }
            }

            @Override
            public void onFailure(String tag, BaseNetResponse response) {
                // A failure keeps the stored profile as it was.
                refreshing = false;
            }
        });
    }

    public static boolean isRefreshing() {
        return refreshing;
    }
}
