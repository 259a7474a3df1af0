/*
 * Runs the settings screen, where each row opens another screen or web page, toggles the floating
 * assistant window, or asks to log out. onCreate registers this class as the click listener for
 * the rows, and reveals the help row only when remote config provides "help_url". onStart
 * refreshes the assistant toggle from the service's showing state each time the screen becomes
 * visible. onClick dispatches by view id and then reports the clicked row's text for tracking. The
 * assistant window service is looked up through ServiceLoader on each use and may be absent, so
 * every use checks for null.
 */
package com.zenvinia.driver.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.didi.map.setting.sdk.MapSettingNavigationActivity;
import com.didi.sdk.business.api.BusinessApiConfig;
import com.didi.sdk.foundation.logger.Logger;
import com.didi.sdk.tools.widgets.KfButton;
import com.zenvinia.driver.R;
import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.AppConfig;
import com.didi.sdk.business.api.AssistantWindowService;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.business.view.titlebar.TitleBar;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.zenvinia.driver.hybrid.HybridNavigator;
import com.didi.sdk.business.view.BaseRawActivity;
import com.zenvinia.driver.settings.RawActivity;
import com.zenvinia.driver.util.StringUtil;
import com.zenvinia.driver.util.TrackUtil;
import com.zenvinia.driver.widgets.DialogFactory;
import com.didi.sdk.business.view.dialog.normal.KfDialogFragment;
import com.zenvinia.driver.widgets.dialog.normal.KfDialogInfo;

/**
 * feature: settings screen
 */
public class SettingsActivity extends RawActivity implements View.OnClickListener {

    /**
     * Remote help URL read once in onCreate; the help click reuses it, so the row's visibility and
     * the link come from the same value.
     */
    private String helpUrl;
    private KfButton assistantToggle;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityConfig = new BaseRawActivity.ActivityConfig.Builder().setLightStatusBar(true).build();
        setContentView(R.layout.activity_settings);
        ((TitleBar) findViewById(R.id.title_bar)).setTitleWithLeftAction(getString(R.string.setting), new View.OnClickListener() {
            /**
             * called when back is clicked
             */
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(2131296748).setOnClickListener(this);
        helpUrl = AppConfig.getInstance().getRemoteConfig().getString("help_url");
        // The help row is made visible and clickable only when a URL is configured; otherwise it
        // keeps its layout visibility and gets no listener.
        if (!StringUtil.isEmpty(helpUrl)) {
            findViewById(2131296767).setVisibility(View.VISIBLE);
            findViewById(2131296766).setOnClickListener(this);
        }
        findViewById(2131297740).setOnClickListener(this);
        (assistantToggle = findViewById(2131298734)).setOnClickListener(this);
        findViewById(2131297763).setOnClickListener(this);
        findViewById(2131296278).setOnClickListener(this);
        findViewById(2131297484).setOnClickListener(this);
    }

    protected void onStart() {
        super.onStart();
        TrackUtil.trackPageShow(this);
        // Runs on every start, so the toggle matches the window after returning from elsewhere;
        // with no service, this path switches the toggle off.
        setAssistantWindowEnabled(assistantWindow() != null && assistantWindow().isShowing());
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case 2131296748:
                AccountSafetyActivity.start(this);
                break;
            case 2131297740:
                MapSettingNavigationActivity.launch(this, "mysetting");
                break;
            case 2131296610:
                HybridNavigator.open(this, BusinessApiConfig.getInstance().getServiceUrl(), getString(2131755223));
                break;
            case 2131296766:
                // The query carries the literal text DRIVER_APP_ID and the user's city id; for
                // example, city 1 gives "driver_appid=DRIVER_APP_ID&city_id=1".
                HybridNavigator.open(this, helpUrl, new HybridNavigator.HybridRouterOptions.HybridRouterOptionsBuilder().setQuery("driver_appid=DRIVER_APP_ID&city_id=" + UserInfoProvider.getInstance().getCityId()).build());
                break;
            case 2131298734:
                // Flips the state: it asks to show when the service is absent or hidden, and to
                // hide otherwise.
                setAssistantWindowEnabled(assistantWindow() == null || !assistantWindow().isShowing());
                break;
            case 2131297763:
                NotificationSettingsActivity.start(this);
                break;
            case 2131296278:
                AboutActivity.start(this);
                break;
            case 2131297484:
                TrackUtil.trackLogoutClick();
                showLogoutDialog();
                break;
        }
        // Runs after every click, including ids with no case; only TextView rows produce a
        // tracking event.
        trackTextClick(view);
    }

    private void setAssistantWindowEnabled(boolean enabled) {
        AssistantWindowService window = assistantWindow();
        // Enabling needs the service: without it nothing changes, not even the toggle, and no
        // event is tracked.
        if (enabled) {
            if (window != null) {
                window.show();
                assistantToggle.setSelected(true);
                TrackUtil.trackAssistantWindowSwitch(true);
            }
            return;
        }
        // Disabling deselects the toggle and records the switch even when the service is missing.
        assistantToggle.setSelected(false);
        if (window != null) {
            window.hide();
        }
        TrackUtil.trackAssistantWindowSwitch(false);
    }

    private void showLogoutDialog() {
        // The two buttons are type 1, highlighted, and type 2; the callback acts only on type 1,
        // so type 2 triggers nothing here.
        DialogFactory.show(this, new KfDialogInfo.KfDialogInfoBuilder().setTitle(getString(2131756062)).addButton(new KfDialogInfo.KfDialogButtonInfo.KfDialogButtonInfoBuilder().setType(1).setText(getString(2131755219)).setHighlight(true).build()).addButton(new KfDialogInfo.KfDialogButtonInfo.KfDialogButtonInfoBuilder().setType(2).setText(getString(2131755178)).build()).setBtnClickCallback(new KfDialogFragment.ButtonClickListener() {
            public void onButtonClick(int buttonType, int schemeType, String key) {
                if (buttonType == 1) {
                    Logger.getLogger().info("SettingsActivity -> logout");
                    // Logs out with no extra arguments, then closes settings.
                    UserInfoProvider.getInstance().logout((Bundle) null);
                    finish();
                }
            }
        }).build());
    }

    private void trackTextClick(View view) {
        if ((view instanceof TextView)) {
            TrackUtil.trackItemClick(((TextView) view).getText().toString());
        }
    }

    private static AssistantWindowService assistantWindow() {
        // Looked up fresh on each call; a null result means no implementation is available.
        return ServiceLoader.load(AssistantWindowService.class).get();
    }

    public static void open() {
        // Starts from the current top activity; if that is null, start falls back to the
        // application context and adds the new-task flag.
        start(BaseRawActivity.getTopActivity());
    }

    public static void start(Context context) {
        if (context == null) {
            context = AppContextProvider.getInstance().getContext();
        }
        Intent intent = new Intent(context, SettingsActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
