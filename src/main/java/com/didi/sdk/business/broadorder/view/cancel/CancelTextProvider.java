/*
 * Supplies the cancel screen's title, subtitle and countdown format. Each getter reads the
 * "kfdriver_passenger_cancel_board" toggle. When the toggle is allowed and has an experiment, the
 * getter returns the matching parameter if it is non-empty. In every other case it returns the
 * app's string resource.
 */
package com.didi.sdk.business.broadorder.view.cancel;

import android.content.Context;

import com.didi.sdk.business.api.ApolloHolder;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

class CancelTextProvider {
    private static IToggle getBoardConfig() {
        return ApolloHolder.getInstance().getToggle("kfdriver_passenger_cancel_board");
    }

    static String getTitle(Context context) {
        IToggle apolloToggle = getBoardConfig();
        if (apolloToggle.allow()) {
            IExperiment toggle = apolloToggle.getExperiment();
            if (toggle != null) {
                // The default here is null while getSubtitle passes "", but both results go
                // through the same isEmpty check before use.
                String title = toggle.getParam("title", null);
                if (!SpannableUtilsKt.isEmpty(title)) {
                    return title;
                }
            }
        }
        return context.getResources().getString(R.string.business_broadorder_cancel_title);
    }

    static String getSubtitle(Context context) {
        IToggle apolloToggle = getBoardConfig();
        if (apolloToggle.allow()) {
            IExperiment toggle = apolloToggle.getExperiment();
            if (toggle != null) {
                String subtitle = toggle.getParam("subtitle", "");
                if (!SpannableUtilsKt.isEmpty(subtitle)) {
                    return subtitle;
                }
            }
        }
        return context.getResources().getString(R.string.business_broadorder_cancel_content);
    }

    /**
     * The fragment uses the result as a String.format pattern fed with the seconds left. The
     * fallback is the same resource the fragment uses when formatting fails.
     */
    static String getRemindText(Context context) {
        IToggle apolloToggle = getBoardConfig();
        if (apolloToggle.allow()) {
            IExperiment toggle = apolloToggle.getExperiment();
            if (toggle != null) {
                String subtitle = toggle.getParam("remind_text", null);
                if (!SpannableUtilsKt.isEmpty(subtitle)) {
                    return subtitle;
                }
            }
        }
        return context.getString(R.string.business_broadorder_cancel_countdown);
    }
}
