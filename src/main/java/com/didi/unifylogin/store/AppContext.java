/*
 * Holds the signed-in ticket, uid, phone and country id in memory and mirrors them to a private
 * shared-preferences file. Every public accessor except the law flag first calls load, which reads
 * the file once. Each writer of the four values ends with persist, which writes all four back
 * together. All of it is synchronized on the single instance, and the law-checked flag lives only
 * in memory.
 */
package com.didi.unifylogin.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.base.net.pojo.response.BaseLoginSuccessResponse;

/**
 * The login SDK's store of who is signed in: ticket (the session token), uid, phone, country,
 * kept in shared preferences.
 */
public final class AppContext {
    private static final AppContext INSTANCE = new AppContext();
    private static final String PREFS = "unify_login_store";

    private String ticket;
    private long uid;
    private String phone;
    private int countryId;
    private boolean loaded;

    private AppContext() {
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context c = com.didi.unifylogin.app.AppContext.getAppContext();
        return c == null ? null : c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * loaded is set only after preferences were found, so a call made while there is no
     * application context keeps the defaults and tries again next time.
     */
    private synchronized void load() {
        if (loaded) {
            return;
        }
        SharedPreferences p = prefs();
        if (p == null) {
            return;
        }
        loaded = true;
        ticket = p.getString("ticket", null);
        uid = p.getLong("uid", 0);
        phone = p.getString("phone", null);
        countryId = p.getInt("country_id", 0);
    }

    private synchronized void persist() {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putString("ticket", ticket).putLong("uid", uid).putString("phone", phone)
                    .putInt("country_id", countryId).apply();
        }
    }

    /** Keeps the sign-in's ticket, uid and phone (the reply's, else the one the user typed). */
    public synchronized void saveLoginInfo(BaseLoginSuccessResponse response, FragmentMessenger messenger) {
        // Loading first makes the last fallback the stored phone. Example: a null ticket with
        // token "t" keeps "t", and an empty reply phone takes the messenger's phone, or the stored
        // one when the messenger is null.
        load();
        ticket = response.ticket != null ? response.ticket : response.token;
        uid = response.uid;
        phone = response.phone != null && !response.phone.isEmpty() ? response.phone
                : (messenger != null ? messenger.getPhone() : phone);
        countryId = response.countryId;
        persist();
    }

    public synchronized String getTicket() {
        load();
        return ticket;
    }

    public synchronized String getToken() {
        return getTicket();
    }

    public synchronized long getUid() {
        load();
        return uid;
    }

    public synchronized String getPhone() {
        load();
        return phone;
    }

    public synchronized void setPhone(String phone) {
        // Loading first matters because persist writes all four fields; without it, the unloaded
        // null ticket and zero uid would replace the stored ones.
        load();
        this.phone = phone;
        persist();
    }

    public synchronized int getCountryId() {
        load();
        return countryId;
    }

    private boolean lawChecked;

    public synchronized boolean isLawChecked() {
        return lawChecked;
    }

    public synchronized void setLawChecked(boolean checked) {
        lawChecked = checked;
    }

    public synchronized boolean isLoggedIn() {
        load();
        return ticket != null && !ticket.isEmpty();
    }

    /** Forgets the sign-in. */
    public synchronized void clear() {
        // Phone and country id are kept and persisted as loaded; only the ticket and uid are
        // reset.
        load();
        ticket = null;
        uid = 0;
        persist();
    }
}
