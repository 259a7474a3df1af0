/*
 * Keeps one shared holder of the kf_lock_setting_config preference and edits a JSON object of
 * named fees stored in it under order_bill_fee_map_from_h5. setFee parses that object, extends it
 * and writes it back, and refreshBillFeeMapConfig removes the key so that the next setFee starts
 * from an empty object.
 */
package com.didi.sdk.business.order_serving;

import com.didi.sdk.business.api.LoginManager;
import com.didi.sdk.business.api.PreferenceProvider;
import com.didi.sdk.business.api.PreferenceStore;
import com.didi.sdk.business.api.UserInfoProvider;

public final class ServingConfigHolder implements LoginManager.LoginListener {
    private static ServingConfigHolder instance;

    private final PreferenceStore.PreferenceValue lockSettingConfig;

    /**
     * The holder is created lazily under the class lock. Building it also registers it as a login
     * listener, so the first call to this method has that side effect.
     */
    public static ServingConfigHolder getInstance() {
        synchronized (ServingConfigHolder.class) {
            if (instance == null) {
                synchronized (ServingConfigHolder.class) {
                    if (instance == null) {
                        instance = new ServingConfigHolder();
                    }
                }
            }

            return instance;
        }
    }

    private ServingConfigHolder() {
        lockSettingConfig = PreferenceProvider.getInstance().getPreference("kf_lock_setting_config");
        UserInfoProvider.getInstance().addLoginListener(this);
    }

    public void refreshBillFeeMapConfig() {
        lockSettingConfig.remove("order_bill_fee_map_from_h5");
    }

    /**
     * Puts one fee a page added (name to amount) into the stored bill-fee map.
     */
    public void setFee(String name, double fee) {
        try {
            // A missing key reads as "{}". For example, after refreshBillFeeMapConfig,
            // setFee("toll", 5.5) stores {"toll":5.5}. A later name is added beside it, and a
            // repeated name overwrites the old amount.
            org.json.JSONObject map = new org.json.JSONObject(lockSettingConfig.getString("order_bill_fee_map_from_h5", "{}"));
            lockSettingConfig.putString("order_bill_fee_map_from_h5", map.put(name, fee).toString());
        } catch (org.json.JSONException e) {
            // A fee that is not a number (NaN) is not stored.
        }
    }

    public void onLoginReady() {

    }

    @Override
    public void onPreLoginSucceed() {
        onLoginReady();
    }


}
