package com.zenvinia.driver.home.component.mainview.widgets.redenvelope;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.zenvinia.driver.home.model.HomePopInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wait-subsidy red envelope dialog shown after going online. Showing a valid
 * subsidy needs the app context (AppContextProvider through ServiceRegistry), so that path waits
 * for the registry; the rule that an unusable subsidy shows nothing runs now.
 */
@RunWith(RobolectricTestRunner.class)
public class RedEnvelopeHomeDialogTest {

    /** A subsidy as the online reply carries it: created 100 s ago, stages of 60 s and 120 s. */
    private static HomePopInfo.WaitSubsidy subsidy(String stages) {
        long created = System.currentTimeMillis() / 1000 - 100;
        String lottie = "http://127.0.0.1:1/lottie.json";
        String json = "{\"create_time\":" + created + ",\"hold_time\":0,\"time_interval\":5,"
                + "\"bottom_tip_incomplete\":\" left\",\"bottom_tip_complete\":\"done\","
                + "\"stage_list\":" + stages + ","
                + "\"end_stage\":{\"period\":0,\"total_amount\":\"30\",\"total_unit\":\"$\",\"title\":\"end\"},"
                + "\"lottie\":{\"bottom_breath\":\"" + lottie + "\",\"sport_car\":\"" + lottie
                + "\",\"fire_packet\":\"" + lottie + "\",\"fire_turn_packet\":\"" + lottie
                + "\",\"throw_packet\":\"" + lottie + "\",\"home_float_packet\":\"" + lottie + "\"}}";
        return new Gson().fromJson(json, HomePopInfo.WaitSubsidy.class);
    }

    @Test
    public void aSubsidyWithoutStagesShowsNothing() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RedEnvelopeHomeDialog dialog = new RedEnvelopeHomeDialog();
        dialog.showWithSubsidy(activity.getSupportFragmentManager(), subsidy("[]"), false);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowingDialog());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(RedEnvelopeHomeDialog.class.getCanonicalName()));
    }
}
