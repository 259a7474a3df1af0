/*
 * Hosts the trip-end screen for one order, chosen by a scene number and an order id carried in the
 * launch intent. The static start methods build that intent and pick a fallback context when none
 * is given. The constructor creates a TripEndPresenter with this activity as host, and the
 * presenter field is filled only through setPresenter. onCreate reads a remote toggle, then
 * handleIntent either commits TripEndNewFragment or asks the presenter to load the detail. A
 * loaded detail arrives through showTripEndInfo, which builds one of four body views and binds it
 * with a TripEndDetailPresenter.
 */
package com.didi.sdk.business.order_serving.tripend.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.PopupManager;
import com.didi.sdk.business.api.broadorder.Switchable;
import com.didi.sdk.business.order_serving.tripend.TripEndContract;
import com.didi.sdk.business.order_serving.tripend.model.TripEndHolder;
import com.didi.sdk.business.order_serving.tripend.pojo.TripEndOrderDetail;
import com.didi.sdk.business.order_serving.tripend.presenter.TripEndDetailPresenter;
import com.didi.sdk.business.order_serving.tripend.presenter.TripEndPresenter;
import com.didi.sdk.business.view.BaseRawActivity;
import com.didi.sdk.business.view.titlebar.TitleBar;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didichuxing.apollo.sdk.ApolloSwitch;

public class TripEndActivity extends BaseRawActivity implements Switchable,
        TripEndContract.HostView {

    /**
     * Same as the four-argument overload with no extra bundle.
     */
    public static void start(Context context, int scene, String orderId) {
        start(context, scene, orderId, null);
    }

    public static void start(Context context, int scene, String orderId, Bundle extras) {
        Intent it = new Intent();
        it.putExtra("params_scene", scene);
        it.putExtra("params_oid", orderId);
        // putExtras merges after scene and oid are set, so a bundle holding "params_scene" or
        // "params_oid" overrides the explicit arguments.
        if (extras != null) {
            it.putExtras(extras);
        }
        // A null context falls back first to the top activity, then to the application context.
        if (context == null) {
            context = BaseRawActivity.getTopActivity();
            if (context == null) {
                context = AppContextProvider.getInstance().getContext();
            }
        }

        it.setClass(context, TripEndActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the application context used above.
        if (!(context instanceof Activity)) {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(it);
    }

    private static final String logTag = "TripEndActivity ";
    /**
     * Stays null until setPresenter is called; onDestroy, isEnabled and handleIntent dereference
     * it without a check.
     */
    private TripEndContract.TripEndState presenter;
    private TripEndContract.BodyView bodyView;
    private View contentView;
    private FrameLayout fragmentContainer;
    private String orderId;
    private int scene;
    private TripEndNewFragment tripEndFragment;

    public TripEndActivity() {
        // The created presenter is not stored here; only setPresenter writes the field.
        new TripEndPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityConfig = new BaseRawActivity.ActivityConfig.Builder()
                .setImmersive(true)
                .build();
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getLayoutInflater();
        contentView = inflater.inflate(R.layout.kf_trip_end_root_view, null);
        setContentView(contentView);

        fragmentContainer = (FrameLayout) findViewById(R.id.fl_fragment_container);
        // Read before handleIntent because handleIntent branches on it; defaults to the old
        // body-view flow when the toggle is off or unknown.
        useNewTripEnd = ApolloSwitch.getToggle("kfdriver_new_trip_end", false).isOn();

        PopupManager.getInstance().dismissAll();
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A reused instance gets the new order through the same path as onCreate, overwriting
        // orderId and scene.
        super.onNewIntent(intent);
        Logger2.getInstance().d(logTag + "onNewIntent");
        handleIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // Pending detail requests are cancelled before the body view is torn down.
        presenter.cancelRequest();
        if (bodyView != null) {
            bodyView.onDestroyView();
        }
        super.onDestroy();
    }

    @Override
    public void setPresenter(TripEndContract.TripEndState presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isEnabled() {
        // Switchable is enabled exactly when the presenter reports the current scene as supported.
        return presenter.isSceneSupported();
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        orderId = intent.getStringExtra("params_oid");
        Logger2.getInstance().d(logTag + "getData orderId " + orderId);
        // A missing scene extra reads as 0.
        scene = intent.getIntExtra("params_scene", 0);

        // In the new mode the fragment is committed before validation, so a blank order id still
        // commits it just before finish.
        if (useNewTripEnd) {
            showNewFragment();
        } else {
            fragmentContainer.setVisibility(View.GONE);
        }

        // Short-circuit: when orderId is blank, setSupportScene is never called; either failure
        // closes the screen.
        if (SpannableUtilsKt.isBlankText(orderId) || !presenter.setSupportScene(scene)) {
            finish();
            return;
        }

        // Only the old flow loads here; its result comes back through showTripEndInfo.
        if (!useNewTripEnd) {
            presenter.loadTripEndDetail(orderId, scene);
        }
    }

    public void setTitleBar(String title, final View.OnClickListener nextListener) {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleWithActions(title, nextListener, null, null);
    }

    public void showTripEndInfo(int scene, TripEndHolder holder) {
        // The previous body view is destroyed first so a repeated load does not stack views in
        // contentView.
        if (bodyView != null) {
            bodyView.onDestroyView();
        }

        boolean hasActive = hasActiveOrder(holder);

        // Scene 3 with no active order needs controlDetail, otherwise the screen closes. For
        // example, scene 3, all orders with status 7, controlDetail present and orderDetail not
        // type one gives a TripEndBodyView bound through BindListView.
        if ((3 == scene) && !hasActive) {
            if (holder.getTripEndDetail() != null && holder.getTripEndDetail().controlDetail != null) {
                if (holder.getTripEndDetail().orderDetail != null && holder.getTripEndDetail().orderDetail.isTypeOne()) {
                    bodyView = new TripEndCardView(this);
                } else {
                    bodyView = new TripEndBodyView(this);
                }
                TripEndDetailPresenter operation = new TripEndDetailPresenter(bodyView, presenter);
                bodyView.onCreateView(getLayoutInflater(), (ViewGroup) contentView);
                operation.BindListView(holder);
            } else {
                Logger2.getInstance().i("setBodyView TripEndInfo: " + holder);
                finish();
            }
        } else {
            // Every other case uses the scene stored from the intent, not the argument, and binds
            // through bindCardViews.
            if (holder.getTripEndDetail() != null && holder.getTripEndDetail().orderDetail != null
                    && holder.getTripEndDetail().orderDetail.isTypeOne()) {
                bodyView = new TripEndView(this, this.scene);
            } else {
                bodyView = new TripEndContentView(this, this.scene);
            }

            TripEndDetailPresenter operation = new TripEndDetailPresenter(bodyView, presenter);
            //inflate view
            bodyView.onCreateView(getLayoutInflater(), (ViewGroup) contentView);
            //bind detail data
            operation.bindCardViews(holder);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only to a fragment found at android.R.id.content, if there is one.
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns true at the first order whose status is at least 5 and is none of 7, 11, 12 or 2011;
     * for example status 6 counts, status 7 and status 3 do not. A null or empty order list gives
     * false; holder itself must be non-null.
     */
    public boolean hasActiveOrder(TripEndHolder holder) {
        boolean hasActiveOrder = false;
        if (holder.getTripEndDetail() != null && holder.getTripEndDetail().orders != null && holder.getTripEndDetail().orders.size() > 0) {
            for (TripEndOrderDetail order : holder.getTripEndDetail().orders) {
                if (order.status >= 5
                        && !(2011 == order.status
                        || 7 == order.status
                        || 11 == order.status
                        || 12 == order.status)) {
                    hasActiveOrder = true;
                    break;
                }
            }
        }
        return hasActiveOrder;
    }

    /**
     * Assigned in onCreate before the first handleIntent.
     */
    private boolean useNewTripEnd = false;

    private void showNewFragment() {
        fragmentContainer.setVisibility(View.VISIBLE);
        tripEndFragment = TripEndNewFragment.create(scene, orderId);
        // replace, not add, so a second intent swaps out the earlier fragment; the fragment tag is
        // the log tag string.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_fragment_container, tripEndFragment, logTag)
                .commit();
    }
}
