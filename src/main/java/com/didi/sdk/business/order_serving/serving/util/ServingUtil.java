/*
 * Static helpers for the serving screens: checks on the current order, finding the top fragment,
 * sending order broadcasts and navigating through a FragmentNavigator. startServing asks
 * OrderCache2.endCharge for the bill and opens OrderBillFragment through the activity's host when
 * the result arrives. After a finished order it opens TripEndActivity, and restartServing runs the
 * same steps.
 */
package com.didi.sdk.business.order_serving.serving.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.order_serving.IOrderServingCallbacks;
import com.didi.sdk.business.order_serving.OrderServingActivity;
import com.didi.sdk.business.order_serving.orderbill.OrderBillFragment;
import com.didi.sdk.business.order_serving.serving.model.NFinishOrderResponse;
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache2;
import com.didi.sdk.business.order_serving.traveldetail.TravelDetailFragment;
import com.didi.sdk.business.order_serving.tripend.view.TripEndActivity;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.tools.SafeBroadcastRegistrar;

import java.util.List;

public final class ServingUtil {

    public static boolean hasActiveOrder() {
        NOrderInfo currentOrder;
        // Any exception while reading the current order counts as no active order.
        try {
            currentOrder = OrderCache2.getCurrentOrder();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        // True only for a reservation order whose status is 1 or 2011.
        return currentOrder.isReservationOrder()
                && (currentOrder.mStatus == 1
                || currentOrder.mStatus == 2011);
    }


    /**
     * Returns the last non-null entry of the activity's fragment list, or null when the activity,
     * manager or list is missing or empty. For a list [A, B, null], B is returned.
     */
    public static Fragment getTopFragment(FragmentActivity activity) {
        if (activity == null) {
            return null;
        }
        FragmentManager fragmentManager = activity
                .getSupportFragmentManager();
        if (fragmentManager == null) {
            return null;
        }
        List<Fragment> mFragmentList = fragmentManager.getFragments();
        if (mFragmentList == null || mFragmentList.size() == 0) {
            return null;
        }
        Fragment frag = null;
        for (int i = mFragmentList.size() - 1; i >= 0; i--) {
            Fragment fragment = mFragmentList.get(i);
            if (fragment != null) {
                frag = fragment;
                break;
            }
        }
        return frag;
    }

    public static void sendBottomClickEvent(Bundle extras) {
        // Extras are copied onto the broadcast intent when present; a null Bundle sends the bare
        // action.
        SafeBroadcastRegistrar
                .sendAction("action_order_bottom_click", intent -> putBottomClickExtras(extras,
                        intent));
    }

    private static Intent putBottomClickExtras(Bundle extras, Intent intent) {
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    public static void sendAutoArriveEvent(Bundle extras) {
        // As with the bottom click, a null Bundle sends the action without extras.
        SafeBroadcastRegistrar
                .sendAction("action_auto_arrive", intent -> putArriveExtras(extras, intent));
    }

    private static Intent putArriveExtras(Bundle extras, Intent intent) {
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    public static void goToBillFragment(Bundle extras,
                                        FragmentNavigator navigator) {
        Logger2.getInstance().info("ServingUtil goToBillFragment");
        navigate(OrderBillFragment.class, extras, navigator);
    }

    /**
     * The context must implement FragmentNavigator for the cast. If reading the current order
     * throws, nothing is opened.
     */
    public static void goToTravelDetail(Context context) {
        NOrderInfo mOrderInfo = null;
        try {
            mOrderInfo = OrderCache2.getCurrentOrder();
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }

        final Bundle bundle = new Bundle();
        bundle.putString("params_oid", mOrderInfo.mOrderId);
        navigate(TravelDetailFragment.class, bundle, (FragmentNavigator) context);
    }

    /**
     * A null navigator drops the request without any notice.
     */
    public static void navigate(Class<? extends Fragment> clazz, Bundle extras,
                                FragmentNavigator navigator) {
        if (navigator == null) {
            return;
        }
        navigator.navigate(clazz, extras);
    }

    public static void startServing(final OrderServingActivity activity,
                                    final NOrderInfo order) {
        if (activity == null || order == null) {
            return;
        }
        // Only the bill result and onFinishOrderSuccess lead to a new screen; the error, onTripEnd
        // and onTripEndFailed callbacks do nothing.
        OrderCache2.endCharge(activity, order, new IOrderServingCallbacks.ResultCallback() {
            @Override
            public void onResult(Bundle bundle) {
                goToBillFragment(bundle, activity.getHost());
            }

            @Override
            public void onError(BaseNetResponse error) {
            }
        }, new IOrderServingCallbacks.ITripEndCallback() {
            @Override
            public void onFinishOrderSuccess(NFinishOrderResponse response) {
                // Started from the application context, with the fixed value 2 and the order ID.
                TripEndActivity
                        .start(AppContextProvider.getInstance().getContext(), 2,
                                order.mOrderId);
            }

            @Override
            public void onTripEnd() {

            }

            @Override
            public void onTripEndFailed(BaseNetResponse response) {

            }
        });
    }


    /**
     * Runs exactly the same steps as startServing.
     */
    public static void restartServing(OrderServingActivity activity,
                                      NOrderInfo order) {
        startServing(activity, order);
    }
}
