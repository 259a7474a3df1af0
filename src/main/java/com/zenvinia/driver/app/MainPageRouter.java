package com.zenvinia.driver.app;

import android.content.Context;
import android.content.Intent;

import com.zenvinia.driver.home.HomeActivity;

/** Gives the intent of the app's main page, the home screen. */
public final class MainPageRouter {
    private static final MainPageRouter INSTANCE = new MainPageRouter();

    private MainPageRouter() {
    }

    public static MainPageRouter getInstance() {
        return INSTANCE;
    }

    public Intent getMainIntent(Context context) {
        return new Intent(context, HomeActivity.class);
    }
}
