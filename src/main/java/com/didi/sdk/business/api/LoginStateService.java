package com.didi.sdk.business.api;

import android.content.Context;

/**
 * The sign-in screens, as ServiceRegistry registers them (bridge.LoginStateListener, over the
 * login SDK). UserInfoProvider forwards its sign-in actions here.
 */
public interface LoginStateService {
    /** Opens sign-in; clearStack finishes the activities below it. */
    void login(Context context, boolean clearStack);

    void changePhoneNumber(Context context);

    void modifyPassword(Context context);
}
