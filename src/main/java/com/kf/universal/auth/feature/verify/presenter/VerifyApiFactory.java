/*
 * Creates the VerifyApi, returning a new VerifyApiImpl bound to the given context on each call.
 */
package com.kf.universal.auth.feature.verify.presenter;

import android.content.Context;

import com.kf.universal.auth.api.verify.VerifyApi;
import com.kf.universal.auth.api.verify.VerifyApiImpl;

/**
 * 类描述：ApiFactory
 *
 */
public class VerifyApiFactory {

    public static VerifyApi create(Context context){
        return new VerifyApiImpl(context);
    }

}
