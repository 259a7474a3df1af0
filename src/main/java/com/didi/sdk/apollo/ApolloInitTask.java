package com.didi.sdk.apollo;

import android.content.Context;

import com.didi.sdk.foundation.apollo.ApolloServiceImpl;
import com.didi.sdk.init.InitTask;

/** Start-up task: loads the toggles (see ApolloServiceImpl). */
public class ApolloInitTask implements InitTask {
    @Override
    public void init(Context context) {
        new ApolloServiceImpl().init(context);
    }
}
