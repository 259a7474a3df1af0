/*
 * Writes to the SDK's store singleton; clear drops the stored sign-in without telling the passport
 * or any logout listener.
 */
package com.didi.unifylogin.adapter;

import com.didi.unifylogin.store.AppContext;

/** On the SDK's store. */
public class LoginStoreServiceImpl implements LoginStoreService {
    @Override
    public void setPhone(String phone) {
        AppContext.getInstance().setPhone(phone);
    }

    @Override
    public void clear() {
        AppContext.getInstance().clear();
    }
}
