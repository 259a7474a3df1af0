package com.didi.sdk.business.api;

/** The listener types of the driver's sign-in state; UserInfoProvider holds and fires them. */
public final class LoginManager {
    private LoginManager() {
    }

    /** Told when the driver signs in (true) or out (false). */
    public interface LoginStateListener {
        void onLoginStateChanged(boolean isLogin);
    }

    /** The same, under the name some callers use. */
    public interface Listener extends LoginStateListener {
    }

    /** Told when sign-in succeeded, before the driver's data is loaded. */
    public interface LoginListener {
        void onPreLoginSucceed();
    }

    public interface OnLoginListener extends LoginListener {
    }

    /** Whether the driver passed the audit (may take orders), from DriverInfoService.AccessState. */
    public static final class AuditInfo {
        public interface AuditListener {
            void onAuditStateChanged(boolean audited);
        }

        private final java.util.Set<AuditListener> listeners = new java.util.concurrent.CopyOnWriteArraySet<>();
        private volatile boolean audited;

        AuditInfo() {
        }

        public boolean isAudited() {
            DriverInfoService.AccessState state = UserInfoProvider.getInstance().getAccessState();
            return state != null ? state.isAccessible() : audited;
        }

        public void addListener(AuditListener listener) {
            if (listener != null) listeners.add(listener);
        }

        public void removeListener(AuditListener listener) {
            listeners.remove(listener);
        }

        /** Asks the provider again and tells the listeners the result. */
        public void refresh() {
            DriverInfoService.AccessState state = UserInfoProvider.getInstance().getAccessState();
            if (state != null) {
                state.refresh(this::setAudited);
            }
        }

        public void setAudited(boolean value) {
            audited = value;
            for (AuditListener l : listeners) {
                l.onAuditStateChanged(value);
            }
        }
    }
}
