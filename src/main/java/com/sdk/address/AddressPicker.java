package com.sdk.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.sdk.address.address.AddressException;
import com.sdk.poibase.AddressParam;

/**
 * Entry of the address picker: opens the search page (AddressActivity) with the AddressParam under
 * "ExtraAddressParam"; the page answers through onActivityResult with "ExtraAddressResult".
 */
public class AddressPicker {
    private static final String ADDRESS_ACTIVITY = "com.sdk.address.address.view.AddressActivity";
    private static AddressPicker instance;
    private final Context context;

    private AddressPicker(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AddressPicker getInstance(Context context) {
        if (instance == null) {
            instance = new AddressPicker(context);
        }
        return instance;
    }

    /** Opens the search page for the fragment's result. */
    public void startSearch(Fragment fragment, AddressParam param, int requestCode) throws AddressException {
        if (fragment == null || fragment.getActivity() == null) {
            throw new AddressException("no attached fragment to open the address page from");
        }
        fragment.startActivityForResult(buildIntent(param), requestCode);
    }

    /** Opens the search page for the activity's result. */
    public void startSearch(Activity activity, AddressParam param, int requestCode) throws AddressException {
        activity.startActivityForResult(buildIntent(param), requestCode);
    }

    Intent buildIntent(AddressParam param) throws AddressException {
        if (param == null) {
            throw new AddressException("no address parameters");
        }
        Intent intent = new Intent();
        intent.setClassName(context, ADDRESS_ACTIVITY);
        intent.putExtra("ExtraAddressParam", param);
        return intent;
    }
}
