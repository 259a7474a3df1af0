/*
 * Hosts the hot-map screen. start builds an explicit view intent for this activity from any
 * context, including null. onCreate applies the immersive style, sets the layout and adds a
 * HotMapFragment only on first creation, then records a page-show event.
 */
package com.zenvinia.driver.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenvinia.driver.app.DriverApplication;
import com.zenvinia.driver.map.hotmap.HotMapFragment;
import com.zenvinia.driver.pages.base.RawActivity;
import com.zenvinia.driver.util.ImmersiveUtil;
import com.zenvinia.driver.util.TrackUtil;

public class HotMapActivity extends RawActivity {
    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        this.paused = false;
        ImmersiveUtil.setImmersive(this);
        setContentView(2131492929);
        HotMapFragment fragment;
        // A non-null bundle means the activity is being recreated and the fragment manager
        // restores the earlier fragment, so adding one here would put a second map fragment on
        // screen.
        if (paramBundle == null) {
            getSupportFragmentManager().beginTransaction().add(2131296348, fragment = new HotMapFragment()).commit();
        }
        TrackUtil.trackPageShow();
    }

    public static void start(Context paramContext) {
        // Falling back to the application instance lets callers pass null.
        if (paramContext == null) {
            paramContext = DriverApplication.getInstance();
        }
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setClass(paramContext, HotMapActivity.class);
        intent.addCategory("android.intent.category.DEFAULT");
        // The extra flag is added only when the context is not an activity, which includes the
        // application fallback above.
        if (!(paramContext instanceof Activity)) {
            intent.addFlags(268435456);
        }
        paramContext.startActivity(intent);
    }
}
