/*
 * Joins driver data read live from the registered DriverInfoService with session state that this
 * single instance keeps itself: an override token, the push token, the last signed-in driver id,
 * the profile and the location switch. The sign-in code drives it through notifyLoginStateChanged.
 * That call clears the override token on sign-out, fires account-change listeners when a different
 * driver signs in, then tells every state listener and refreshes the audit info. Whether a driver
 * is signed in is derived only from the token. Many methods are aliases that return the same
 * shared objects, so a change made through one name is seen through all.
 */
package com.didi.sdk.business.api;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.didichuxing.foundation.spi.ServiceLoader;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The signed-in driver facade: forwards to the DriverInfoService that ServiceRegistry registers
 * (token, phone, id, city, access state) and to LoginStateService for the sign-in screens. It holds
 * the sign-in listeners; the sign-in code calls notifyLoginStateChanged / notifyPreLoginSucceed
 * and setProfile when the driver's data arrives. DriverInfoService.getInstance(), UserInfoService,
 * AccountService, TokenProvider, UserManager, AuthStateProvider and LoginService give this one.
 */
public final class UserInfoProvider {
    private static final class Holder {
        static final UserInfoProvider INSTANCE = new UserInfoProvider();
    }

    public static UserInfoProvider getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Looked up once, when the instance is built. When it is null, each driver getter returns null
     * or 0, or does nothing.
     */
    private final DriverInfoService delegate = ServiceLoader.load(DriverInfoService.class).get();
    /**
     * Copy-on-write sets keep each listener once, and the notify loops iterate a snapshot, so a
     * listener may remove itself while it is being told.
     */
    private final Set<LoginManager.LoginStateListener> stateListeners = new CopyOnWriteArraySet<>();
    private final Set<LoginManager.LoginListener> loginListeners = new CopyOnWriteArraySet<>();
    private final Set<UserInfoService.AccountChangeListener> accountListeners = new CopyOnWriteArraySet<>();
    private final LoginManager.AuditInfo auditInfo = new LoginManager.AuditInfo();
    private final Profile profile = new Profile();
    private final Switches switches = new Switches();
    private final Account account = new Account();
    /**
     * These are volatile because the sign-in code writes them while any thread may read them.
     */
    private volatile String pushToken;
    private volatile String authToken;
    /**
     * The id of the last driver who signed in. Sign-out does not reset it, which lets a later
     * sign-in detect that a different driver signed in.
     */
    private volatile long lastDriverId;

    private UserInfoProvider() {
    }

    // --- the driver, from DriverInfoService
    public String getToken() {
        // A token set through setAuthToken overrides the provider's token until the next sign-out
        // clears it.
        if (authToken != null) return authToken;
        return delegate != null ? delegate.getToken() : null;
    }

    public String getTicket() {
        return getToken();
    }

    public String getPhone() {
        return delegate != null ? delegate.getPhone() : null;
    }

    public String getPhoneNum() {
        return getPhone();
    }

    public long getDriverId() {
        return delegate != null ? delegate.getDriverId() : 0L;
    }

    public String getUid() {
        long id = getDriverId();
        // No driver (id 0) gives an empty string rather than "0"; for example, 42 gives "42".
        return id == 0L ? "" : String.valueOf(id);
    }

    public String getUserId() {
        return getUid();
    }

    public String getName() {
        return delegate != null ? delegate.getName() : null;
    }

    public String getCityId() {
        return delegate != null ? delegate.getCityId() : null;
    }

    public String getHeadUrl() {
        return delegate != null ? delegate.getHeadUrl() : null;
    }

    public String getCompany() {
        return delegate != null ? delegate.getCompany() : null;
    }

    public void setPhone(String phone) {
        if (delegate != null) delegate.setPhone(phone);
    }

    public String getDeviceId() {
        return DeviceInfo.getInstance().getDeviceId();
    }

    public DriverInfoService.AccessState getAccessState() {
        return delegate != null ? delegate.getAccessState() : null;
    }

    /** The access state; without a provider, one that is never accessible. */
    public DriverInfoService.AccessState accessState() {
        DriverInfoService.AccessState s = getAccessState();
        // Without a provider, a new never-accessible state is made on each call, and its refresh
        // answers false at once on the caller's thread.
        return s != null ? s : new DriverInfoService.AccessState() {
            @Override
            public boolean isAccessible() {
                return false;
            }

            @Override
            public void refresh(Listener listener) {
                if (listener != null) listener.onAccessChanged(false);
            }
        };
    }

    public void logout(Bundle bundle) {
        if (delegate != null) delegate.logout(bundle);
    }

    // --- sign-in state
    public boolean isLoggedIn() {
        // Signed-in is derived only from the token: null and empty both mean signed out, whatever
        // the driver id is.
        return !TextUtils.isEmpty(getToken());
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    public Account getAccount() {
        return account;
    }

    public Account getLoginInfo() {
        return account;
    }

    public Account getLoginState() {
        return account;
    }

    public LoginManager.AuditInfo getAuditInfo() {
        return auditInfo;
    }

    public void addLoginStateListener(LoginManager.LoginStateListener l) {
        // Null listeners are ignored, so the notify loops never meet one.
        if (l != null) stateListeners.add(l);
    }

    public void removeLoginStateListener(LoginManager.LoginStateListener l) {
        stateListeners.remove(l);
    }

    public void addListener(LoginManager.LoginStateListener l) {
        addLoginStateListener(l);
    }

    public void removeListener(LoginManager.LoginStateListener l) {
        removeLoginStateListener(l);
    }

    public void addLoginListener(LoginManager.LoginListener l) {
        if (l != null) loginListeners.add(l);
    }

    /**
     * This overload files a state listener into the state set, so which set an argument joins is
     * fixed by its declared type at the call site.
     */
    public void addLoginListener(LoginManager.LoginStateListener l) {
        addLoginStateListener(l);
    }

    public void removeLoginListener(LoginManager.LoginListener l) {
        loginListeners.remove(l);
    }

    public void registerListener(LoginManager.LoginListener l) {
        addLoginListener(l);
    }

    public void unregisterListener(LoginManager.LoginListener l) {
        removeLoginListener(l);
    }

    public void addAccountChangeListener(UserInfoService.AccountChangeListener l) {
        if (l != null) accountListeners.add(l);
    }

    public void removeAccountChangeListener(UserInfoService.AccountChangeListener l) {
        accountListeners.remove(l);
    }

    /** Called by the sign-in code when sign-in succeeded, before the driver's data is loaded. */
    public void notifyPreLoginSucceed() {
        // Only the LoginListener set runs here; state listeners are not told at this step.
        for (LoginManager.LoginListener l : loginListeners) {
            l.onPreLoginSucceed();
        }
    }

    /** Called by the sign-in code on sign-in (true) and sign-out (false). */
    public void notifyLoginStateChanged(boolean isLogin) {
        // The override token is dropped first, so getToken falls back to the provider's token
        // before any listener runs.
        if (!isLogin) authToken = null;
        long id = isLogin ? getDriverId() : 0L;
        // Only a sign-in can count as a change, and only after an earlier sign-in has set
        // lastDriverId. For example: sign in as 42 (last is 0, so no change, and last becomes 42),
        // sign out, then sign in as 57. Since 57 differs from 42, the account listeners fire.
        boolean accountChanged = isLogin && lastDriverId != 0L && id != lastDriverId;
        if (isLogin) lastDriverId = id;
        if (accountChanged) {
            for (UserInfoService.AccountChangeListener l : accountListeners) {
                l.onAccountChanged();
            }
        }
        // State listeners run after the account listeners and already see the cleared or kept
        // token.
        for (LoginManager.LoginStateListener l : stateListeners) {
            l.onLoginStateChanged(isLogin);
        }
        // The audit info is refreshed only on sign-in, after every state listener has run.
        if (isLogin) auditInfo.refresh();
    }

    public void setAuthToken(String token) {
        authToken = token;
    }

    public void setPushToken(String token) {
        pushToken = token;
    }

    public String getPushToken() {
        return pushToken;
    }

    // --- sign-in screens, through LoginStateService
    private LoginStateService screens() {
        // Looked up on every call, unlike the driver provider held in a field. A missing service
        // makes the screen methods do nothing.
        return ServiceLoader.load(LoginStateService.class).get();
    }

    public void loginWithClearActivityStack(boolean clearStack) {
        LoginStateService s = screens();
        // Opens the sign-in screen from the application context, not from an activity; clearStack
        // is passed through unchanged.
        if (s != null) s.login(AppContextProvider.getInstance().getContext(), clearStack);
    }

    public void changePhoneNumber() {
        LoginStateService s = screens();
        if (s != null) s.changePhoneNumber(AppContextProvider.getInstance().getContext());
    }

    public void modifyPassword(Context context) {
        LoginStateService s = screens();
        if (s != null) s.modifyPassword(context);
    }

    // --- the driver's profile, set by the sign-in code from the driver-info reply
    public Profile getUserInfo() {
        return profile;
    }

    /**
     * Writes all five fields but leaves countryCode untouched.
     */
    public void setProfile(String businessId, String carLevel, String carType, String coopMode, boolean female) {
        profile.businessId = businessId;
        profile.carLevel = carLevel;
        profile.carType = carType;
        profile.coopMode = coopMode;
        profile.female = female;
    }

    public String getBusinessId() {
        // Falls back to the app's business id until setProfile supplies a non-null one.
        return profile.businessId != null ? profile.businessId : AppInfoService.getInstance().getBusinessId();
    }

    public String getCarLevel() {
        return profile.carLevel;
    }

    public String getCarType() {
        return profile.carType;
    }

    public String getCoopMode() {
        return profile.coopMode;
    }

    /**
     * Same value as getCarLevel, as is getConfigLevel.
     */
    public String getRequireLevel() {
        return profile.carLevel;
    }

    public String getConfigLevel() {
        return profile.carLevel;
    }

    public String getProductCategory() {
        // Read from the app info, not from the profile.
        return AppInfoService.getInstance().getProductId();
    }

    public String getCountryCode() {
        return profile.countryCode;
    }

    // --- the driver's switches (location upload), set by the config the backend sends
    public Switches getSwitches() {
        // All six switch getters return this one object, so setEnabled called through any of them
        // is seen by all.
        return switches;
    }

    public Switches getSettings() {
        return switches;
    }

    public Switches getUserConfig() {
        return switches;
    }

    public Switches getReportSwitch() {
        return switches;
    }

    public Switches getLocationConfig() {
        return switches;
    }

    public Switches getLocationSetting() {
        return switches;
    }

    /** The sign-in state, as callers that ask an object for it see it. */
    public final class Account {
        public boolean isLogin() {
            return isLoggedIn();
        }

        public boolean isLoggedIn() {
            // The call is qualified with the outer instance; an unqualified isLoggedIn() here
            // would call this inner method itself and recurse.
            return UserInfoProvider.this.isLoggedIn();
        }
    }

    /** The driver's profile fields from the driver-info reply. */
    public static final class Profile {
        /**
         * Package-visible so setProfile in the outer class can write them directly; volatile for
         * reads from other threads.
         */
        volatile String businessId;
        volatile String carLevel;
        volatile String carType;
        volatile String coopMode;
        /**
         * setProfile never writes this field, so it keeps its default unless other code in the
         * package sets it.
         */
        volatile String countryCode = "CN";
        volatile boolean female;

        public boolean isFemale() {
            return female;
        }

        public boolean isLocationEnabled() {
            // Reads the singleton's switch, not a field of this profile, so it always matches
            // getSwitches().isEnabled().
            return UserInfoProvider.getInstance().switches.isEnabled();
        }
    }

    /** Whether the app reports the driver's location with its requests; on unless turned off. */
    public static final class Switches {
        /**
         * On by default; the field is private, so only setEnabled(false) turns reporting off.
         */
        private volatile boolean enabled = true;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * This method and the two below are aliases of isEnabled.
         */
        public boolean isLocationEnabled() {
            return enabled;
        }

        public boolean isLocationReportEnabled() {
            return enabled;
        }

        public boolean isUploadLocation() {
            return enabled;
        }
    }
}
