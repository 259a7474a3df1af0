/*
 * Shows the hot-map screen. onCreate lays out the page, adds a HotMapFragment on first creation
 * and reports a page-show event, while start launches the activity from any context, including
 * null.
 */
package com.didi.sdk.foundation.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.view.BaseRawActivity;
import com.didi.sdk.foundation.map.hotmap.HotMapFragment;
import com.didi.sdk.tools.utils.ScreenUtil;

public class HotMapActivity extends BaseRawActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBarEnabled = false;
        ScreenUtil.adaptScreen(this);

        setContentView(R.layout.kf_hotmap_activity);

        // After recreation the fragment manager restores the earlier fragment itself, so adding
        // only when there is no saved state keeps a second HotMapFragment out of hotmap_body_ll.
        if (savedInstanceState == null) {
            HotMapFragment hotMapFragment = new HotMapFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.hotmap_body_ll, hotMapFragment)
                    .commit();
        }

        // This runs on every onCreate, including recreation, so a page-show event is sent each
        // time the activity is rebuilt.
        HotMapTracker.trackPageShow();
    }

    public static void start(Context context) {
        // A null caller context falls back to the context held by AppContextProvider.
        if (context == null) {
            context = AppContextProvider.getInstance().getContext();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(context, HotMapActivity.class);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // A context that is not an Activity, such as that fallback, needs FLAG_ACTIVITY_NEW_TASK
        // to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
