/*
 * Offers debug tools on one screen. It can launch the hot patch debug screen by intent action
 * within this app's package, or show the platform and market channels in a toast. It can also open
 * the H5 entrance URL in the hybrid container, either full screen or not. The URL comes from the
 * "h5_entrance_url" extra that AboutActivity puts on the launching intent.
 */
package com.zenvinia.driver.settings;

import com.zenvinia.driver.R;
import com.didi.sdk.business.view.titlebar.TitleBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.didi.sdk.util.ToastUtil;
import com.zenvinia.driver.channel.ChannelUtil;
import com.zenvinia.driver.hybrid.HybridNavigator;
import com.zenvinia.driver.settings.RawActivity;

public class TestEntranceActivity extends RawActivity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492919);
        initViews();
    }

    private void initViews() {
        ((TitleBar) findViewById(R.id.title_bar)).setTitleWithLeftAction(getString(R.string.about_test_entrance_text), new View.OnClickListener() {
            /**
             * called when back is clicked
             */
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(2131296784).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                launchHotPatchDebug();
            }
        });
        findViewById(2131296781).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showChannelInfo();
            }
        });
        findViewById(2131296782).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both H5 buttons open the same URL and differ only in the full-screen option
                // passed to openH5Entrance.
                openH5Entrance(true);
            }
        });
        findViewById(2131296783).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                openH5Entrance(false);
            }
        });
    }

    private void launchHotPatchDebug() {
        Intent intent = new Intent("com.didi.sdk.onehotpatch.debug");
        // Restricting the intent to this package keeps the action from resolving to another app's
        // activity.
        intent.setPackage(getPackageName());
        startActivity(intent);
    }

    private void showChannelInfo() {
        // Both channel values are shown as returned, so a null appears as "null" in the toast.
        String platformChannel = ChannelUtil.getPlatformChannel();
        String marketChannel = ChannelUtil.getMarketChannel();
        ToastUtil.show(this, "platformChannel = " + platformChannel + ", marketChanel = " + marketChannel);
    }

    private void openH5Entrance(boolean fullScreen) {
        // The extra is read on each tap; an empty or missing URL makes the button do nothing.
        String url = getIntent().getStringExtra("h5_entrance_url");
        if (!TextUtils.isEmpty(url)) {
            HybridNavigator.open(this, url, new HybridNavigator.HybridRouterOptions.HybridRouterOptionsBuilder().setFullScreen(fullScreen).build());
        }
    }
}
