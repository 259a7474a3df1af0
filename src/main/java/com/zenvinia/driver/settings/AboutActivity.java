/*
 * Builds the about screen: a title bar that closes it, a version line, a check-for-update entry, a
 * feedback entry, and optional rows driven by remote configuration and a feature toggle. onCreate
 * wires the fixed entries to the shared onClick. addExtraEntries then appends one clickable row
 * per item parsed from the "about_info" JSON. initTestEntranceEntry attaches a handler that opens
 * TestEntranceActivity when the build is a debug build or the toggle allows it. The static start
 * method launches the screen from any context, adding a new-task flag when that context is not an
 * Activity.
 */
package com.zenvinia.driver.settings;

import com.zenvinia.driver.R;
import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.business.view.titlebar.TitleBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.didi.sdk.business.api.BusinessApiConfig;
import com.didi.sdk.business.upgrade.UpgradeManager;
import com.didi.sdk.tools.widgets.KfTextView;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.AppConfig;
import com.zenvinia.driver.hybrid.HybridNavigator;
import com.didi.sdk.business.view.BaseRawActivity;
import com.zenvinia.driver.settings.RawActivity;
import com.zenvinia.driver.settings.about.model.AboutInfo;
import com.zenvinia.driver.util.StringUtil;
import com.zenvinia.driver.util.NetworkUtils;

import java.util.Iterator;
import java.util.List;

public class AboutActivity extends RawActivity
        implements View.OnClickListener {
    private LinearLayout extraEntriesContainer;
    private KfTextView checkUpdateView;
    private KfTextView versionView;
    private KfTextView feedbackView;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityConfig = new BaseRawActivity.ActivityConfig.Builder().setLightStatusBar(true).build();
        setContentView(2131492894);
        ((TitleBar) findViewById(R.id.title_bar)).setTitleWithLeftAction(getString(2131756657), new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        checkUpdateView = ((KfTextView) findViewById(2131296384));
        checkUpdateView.setOnClickListener(this);
        versionView = ((KfTextView) findViewById(2131298686));
        // The version name from the app info service fills the string resource's format argument.
        versionView.setText(getString(2131756658, new Object[]{AppInfoService.getInstance().getVersionName()}));
        feedbackView = ((KfTextView) findViewById(2131298076));
        feedbackView.setOnClickListener(this);
        // Container for the rows added below; it must be found before addExtraEntries runs.
        extraEntriesContainer = findViewById(2131296277);
        addExtraEntries();
        initTestEntranceEntry();
    }

    private void addExtraEntries() {
        List aboutInfos = aboutInfos();
        // Missing config, unparseable JSON or an empty list leaves the container untouched.
        if ((aboutInfos == null) || (aboutInfos.size() == 0)) {
            return;
        }
        Iterator iterator = aboutInfos.iterator();
        while (iterator.hasNext()) {
            final AboutInfo aboutInfo = (AboutInfo) iterator.next();
            // Items lacking either a title or a link are skipped, so a row appears only when it
            // has something to open.
            if ((!StringUtil.isEmpty(aboutInfo.titleText)) && (!StringUtil.isEmpty(aboutInfo.jumpUrl))) {
                KfTextView entryView = new KfTextView(this);
                Resources resources = getResources();
                // Each row fills the width with a fixed height from a dimension resource, keeps
                // its title on one line with a trailing ellipsis, and shows a drawable at its
                // right edge.
                entryView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(2131167643)));
                entryView.setPadding(0, 0, resources.getDimensionPixelOffset(2131165325), 0);
                entryView.setGravity(Gravity.CENTER_VERTICAL);
                entryView.setText(aboutInfo.titleText);
                entryView.setSingleLine();
                entryView.setEllipsize(TextUtils.TruncateAt.END);
                Drawable drawable = resources.getDrawable(2131231412);
                // setCompoundDrawables uses the bounds exactly as set, unlike the
                // WithIntrinsicBounds variant, so they are fixed to the drawable's minimum size
                // first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                entryView.setCompoundDrawables(null, null, drawable, null);
                entryView.setCompoundDrawablePadding(resources.getDimensionPixelOffset(2131165325));
                entryView.setTextColor(resources.getColor(2131099702));
                // The pixel unit is passed because the value is already a pixel size; otherwise it
                // would be scaled again as sp.
                entryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(2131165396));

                // The link is captured per row, so each row's click opens its own item's URL.
                String jumpUrl = aboutInfo.jumpUrl;
                entryView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Taps made while offline are ignored without any message.
                        if (NetworkUtils.isDisconnected()) {
                            return;
                        }
                        HybridNavigator.open(AppContextProvider.getInstance().getContext(), jumpUrl);
                    }
                });

                extraEntriesContainer.addView(entryView);
            }
        }
    }

    /** The extra entries of the about page (backend configuration "about_info"). */
    private static List<AboutInfo> aboutInfos() {
        // The remote "about_info" string; an empty value means there are no extra rows.
        String json = AppConfig.getInstance().getRemoteConfig().getString("about_info");
        if (StringUtil.isEmpty(json)) {
            return null;
        }
        try {
            return new com.google.gson.Gson().fromJson(json, new com.google.gson.reflect.TypeToken<List<AboutInfo>>() {
            }.getType());
        } catch (RuntimeException e) {
            // A parse failure yields null, which addExtraEntries treats the same as no
            // configuration.
            return null;
        }
    }

    private void initTestEntranceEntry() {
        IToggle experiment = Apollo.getToggle("kfdriver_entrance_activity");
        // Debug builds show the entry even without the toggle; other builds need a toggle that
        // exists and is allowed.
        if (AppInfoService.getInstance().isDebug() || experiment != null && experiment.isAllowed()) {
            // Falls back to the default page when no toggle is available
            String h5EntranceUrl;
            // With a toggle, the URL comes from its experiment parameter, which falls back to the
            // same default as the branch below.
            if (experiment != null) {
                h5EntranceUrl = experiment.getExperiment().getParam("h5_entrance_url", "http://h5test.intra.example/kf-driver-biz/kf-driver-test-entrance/index.html");
            } else {
                h5EntranceUrl = "http://h5test.intra.example/kf-driver-biz/kf-driver-test-entrance/index.html";
            }
            // The handler is attached only when the condition above holds; otherwise this view
            // gets no click listener here.
            findViewById(2131297483).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent intent = new Intent(AboutActivity.this, TestEntranceActivity.class);
                    // The chosen URL travels as the "h5_entrance_url" extra, which
                    // TestEntranceActivity reads when its H5 buttons are tapped.
                    intent.putExtra("h5_entrance_url", h5EntranceUrl);
                    startActivity(intent);
                }
            });
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case 2131296384:
                UpgradeManager.getInstance().checkUpgrade(true);
                break;
            case 2131298076:
                HybridNavigator.open(this, BusinessApiConfig.getInstance().getFeedbackUrl(), getString(2131756656));
                break;
        }
    }

    public static void start(Context context) {
        // A null context falls back to the application-wide context from AppContextProvider.
        if (context == null) {
            context = AppContextProvider.getInstance().getContext();
        }
        Intent intent = new Intent(context, AboutActivity.class);
        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
