/*
 * Carries a token, a session id and an activity for a login listener; the activity is held through
 * a weak reference, so holding these params does not keep the activity alive.
 */
package com.didi.unifylogin.listener.params;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityParams {

    // token
    private String token;
    // session id
    private String sessionId;
    // 上下文(需要释放)
    private WeakReference<Activity> activityRef;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Throws NullPointerException if setActivity was never called, since activityRef starts null;
     * returns null once the activity has been collected.
     */
    public Activity getActivity() {
        return activityRef.get();
    }

    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

}
