// Stand-in for the Getui push SDK (com.igexin.sdk.PushManager): no Getui service runs here; it
// keeps the client id the service last gave (GTIntentService records it).
package com.igexin.sdk;

import android.content.Context;

/** The Getui SDK's entry: the client id the Getui service assigned, or null before one came. */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private static final String PREFS = "getui_stand_in";

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Starts the Getui service under the app's service class: there is none here to start. */
    public void initialize(Context context, Class<?> userPushService) {
    }

    /** The app's GTIntentService subclass for the Getui service's events: none come here. */
    public void registerPushIntentService(Context context, Class<?> userIntentService) {
    }

    public String getClientid(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("cid", null);
    }

    void setClientid(Context context, String cid) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("cid", cid).apply();
    }
}
