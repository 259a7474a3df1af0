/*
 * Calls CallServiceImpl.showProtectDialog twice with CallInfo values that differ only in order
 * type. Type 0 must start an ACTION_DIAL intent for the given phone, and type 1 must start no
 * activity. The info helper builds each CallInfo with fixed fields and empty bind data.
 */
package com.didi.sdk.foundation.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.didi.sdk.business.api.CallServiceProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Calling the rider through the call service; without a protected-number bind an instant order dials the rider. */
@RunWith(RobolectricTestRunner.class)
public class CallServiceImplTest {

    @Test
    public void instantOrderWithoutBindDialsRiderAndPreOrderDoesNot() {
        // A fully set-up Activity is passed in, and Robolectric records on it any activity the
        // service starts.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CallServiceImpl service = new CallServiceImpl();

        service.showProtectDialog(activity, info(0, "13800000000"));
        // getNextStartedActivity removes the intent it returns, so the null check after the second
        // call sees only what that call started.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial data is "tel:" followed by the phone exactly as given, with nothing added.
        assertEquals("tel:13800000000", dial.getDataString());

        // A booked order is never dialled straight: the number-lock notice is shown instead.
        service.showProtectDialog(activity, info(1, "13800000000"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Only the order type and the phone vary. getDrvBindData is empty, which is the case of an
     * order with no protected-number bind.
     */
    private static CallServiceProvider.CallInfo info(final int orderType, final String phone) {
        return new CallServiceProvider.CallInfo() {
            @Override public String getOrderId() { return "o-1"; }
            @Override public int getOrderType() { return orderType; }
            @Override public int getStatus() { return 1; }
            @Override public int getSid() { return 1; }
            @Override public String getPhone() { return phone; }
            @Override public String getDrvBindData() { return ""; }
            @Override public String getPsgHeadUrl() { return null; }
            @Override public String getPsgNickName() { return "rider"; }
            @Override public boolean isPay() { return false; }
        };
    }
}
