/*
 * Shows the account safety screen, with entries for privacy settings, changing the phone number,
 * and security settings. The privacy and security rows are hidden unless remote configuration
 * supplies their URLs. Clicks on the registered views go to the shared onClick, which either opens
 * a configured URL in the hybrid container or starts the phone-number change. start launches the
 * screen from any context, falling back to the application context when given null.
 */
package com.zenvinia.driver.settings;

import com.zenvinia.driver.R;
import com.didi.sdk.business.view.titlebar.TitleBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.AppConfig;
import com.zenvinia.driver.hybrid.HybridNavigator;
import com.didi.sdk.business.view.BaseRawActivity;
import com.zenvinia.driver.settings.RawActivity;
import com.didi.sdk.business.api.UserInfoProvider;
import com.zenvinia.driver.util.StringUtil;

public class AccountSafetyActivity extends RawActivity implements View.OnClickListener {
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityConfig = new BaseRawActivity.ActivityConfig.Builder().setLightStatusBar(true).build();
        setContentView(2131492918);
        initViews();
    }

    private void initViews() {
        ((TitleBar) findViewById(R.id.title_bar)).setTitleWithLeftAction(getString(2131755447), new View.OnClickListener() {
            /**
             * called when back is clicked
             */
            public void onClick(View view) {
                finish();
            }
        });
        View privacySettings = findViewById(2131296734);
        // Visibility follows the remote "privacy_settings_url": an empty value hides the row and
        // any other value shows it; the listener is attached either way.
        if (StringUtil.isEmpty(AppConfig.getInstance().getRemoteConfig().getString("privacy_settings_url"))) {
            privacySettings.setVisibility(View.GONE);
        } else {
            privacySettings.setVisibility(View.VISIBLE);
        }
        privacySettings.setOnClickListener(this);
        findViewById(2131297868).setOnClickListener(this);
        View securitySettings = findViewById(2131296747);
        // Same rule for "security_settings_url", decided once when the screen is created.
        if (TextUtils.isEmpty(AppConfig.getInstance().getRemoteConfig().getString("security_settings_url"))) {
            securitySettings.setVisibility(View.GONE);
        } else {
            securitySettings.setVisibility(View.VISIBLE);
        }
        findViewById(2131296746).setOnClickListener(this);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case 2131296734:
                // The URL is read again at click time rather than cached, so it is the remote
                // value current when tapped.
                HybridNavigator.open((Context) this, AppConfig.getInstance().getRemoteConfig().getString("privacy_settings_url"));
                break;
            case 2131297868:
                // Changing the phone number is handed to the user info provider.
                UserInfoProvider.getInstance().changePhoneNumber();
                break;
            case 2131296746:
                HybridNavigator.open((Context) this, AppConfig.getInstance().getRemoteConfig().getString("security_settings_url"));
                break;
        }
    }

    public static void start(Context context) {
        // Null falls back to the application context, which then needs the new-task flag below.
        if (context == null) {
            context = AppContextProvider.getInstance().getContext();
        }
        Intent intent = new Intent(context, AccountSafetyActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
