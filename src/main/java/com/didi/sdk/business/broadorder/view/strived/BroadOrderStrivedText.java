/*
 * Resolves the four texts of the notice screen: title, subtitle, countdown remind format and voice
 * prompt. Each getter reads the same remote toggle. When the toggle is allowed and carries an
 * experiment with a non-blank value for that getter's key, it logs and returns that value;
 * otherwise it returns the matching string resource. Nothing is cached, so every call queries the
 * toggle again.
 */
package com.didi.sdk.business.broadorder.view.strived;

import android.content.Context;

import com.didi.sdk.business.api.ApolloHolder;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;
import com.zenvinia.driver.R;

class BroadOrderStrivedText {

    /**
     * All four getters share this toggle key, and its experiment holds the parameters "title",
     * "subtitle", "remind_text" and "tts".
     */
    private static IToggle getApolloBoard() {
        return ApolloHolder.getInstance().getToggle("kfdriver_strived_board");
    }

    static String getTitle(Context context) {
        IToggle apolloToggle = getApolloBoard();
        // Because of the non-blank check before returning, an empty experiment value never
        // replaces the resource text.
        if (apolloToggle.allow()) {
            IExperiment exp = apolloToggle.getExperiment();
            if (exp != null) {
                String apolloTitle = exp.getParam("title", (String) null);
                if (!SpannableUtilsKt.isBlankText(apolloTitle)) {
                    Logger2.getInstance().debug("BroadOrderStrivedApollo -> title: " + apolloTitle);
                    return apolloTitle;
                }
            }
        }

        return context.getResources().getString(R.string.orp_strived_title);
    }

    static String getSubtitle(Context context) {
        IToggle apolloToggle = getApolloBoard();
        if (apolloToggle.allow()) {
            IExperiment exp = apolloToggle.getExperiment();
            if (exp != null) {
                // The default here is empty rather than null, but both are treated as blank, so
                // the outcome matches the other getters.
                String apolloSubTitle = exp.getParam("subtitle", "");
                if (!SpannableUtilsKt.isBlankText(apolloSubTitle)) {
                    Logger2.getInstance().debug("BroadOrderStrivedApollo -> subTitle: " + apolloSubTitle);
                    return apolloSubTitle;
                }
            }
        }

        return context.getResources().getString(R.string.orp_strived_subtitle);
    }

    static String getRemindText(Context context) {
        IToggle apolloToggle = getApolloBoard();
        if (apolloToggle.allow()) {
            IExperiment exp = apolloToggle.getExperiment();
            if (exp != null) {
                // The fragment uses this value as a String.format pattern with one integer, so a
                // malformed value is caught there rather than here.
                String apolloTips = exp.getParam("remind_text", (String) null);
                if (!SpannableUtilsKt.isBlankText(apolloTips)) {
                    Logger2.getInstance().debug("BroadOrderStrivedApollo -> tips: " + apolloTips);
                    return apolloTips;
                }
            }
        }

        return context.getResources().getString(R.string.orp_strived_remind);
    }

    static String getTts(Context context) {
        IToggle apolloToggle = getApolloBoard();
        if (apolloToggle.allow()) {
            IExperiment exp = apolloToggle.getExperiment();
            if (exp != null) {
                String apolloTts = exp.getParam("tts", (String) null);
                if (!SpannableUtilsKt.isBlankText(apolloTts)) {
                    Logger2.getInstance().debug("BroadOrderStrivedApollo -> tts: " + apolloTts);
                    return apolloTts;
                }
            }
        }

        return context.getResources().getString(R.string.orp_strived_tts);
    }
}
