package com.sdk.address;

import android.app.Activity;
import android.content.Context;

import com.sdk.address.address.AddressException;
import com.sdk.poibase.AddressParam;

/** Opens the address page from an activity (the page itself opens nested pages for home and company this way). */
public class AddressSearchManager {
    private static AddressSearchManager instance;
    private final Context context;

    private AddressSearchManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AddressSearchManager getInstance(Context context) {
        if (instance == null) {
            instance = new AddressSearchManager(context);
        }
        return instance;
    }

    /** Opens the page for the activity's result; without animation the page replaces the current one at once. */
    public void openAddressPage(Activity activity, AddressParam param, int requestCode, boolean withAnimation) throws AddressException {
        if (activity == null) {
            throw new AddressException("no activity to open the address page from");
        }
        activity.startActivityForResult(AddressPicker.getInstance(context).buildIntent(param), requestCode);
        if (!withAnimation) {
            activity.overridePendingTransition(0, 0);
        }
    }
}
