/*
 * Trip-end screen for one order and scene. start packs the order id and scene into an intent, and
 * the constructor hands this activity to a new presenter. handleIntent runs from onCreate and
 * onNewIntent and checks both values before asking the presenter to load data. setBodyView builds
 * the body, a detail view for sub-stage 3 or a scene view otherwise, each bound through its own
 * BodyPresenter that shares the screen presenter.
 */
package com.zenvinia.driver.pages.tripend.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.didi.sdk.foundation.logger.Logger;
import com.zenvinia.driver.R;
import com.zenvinia.driver.app.DriverApplication;
import com.zenvinia.driver.broadorder.base.BaseView;
import com.zenvinia.driver.modesetting.ModeSettingHelper;
import com.zenvinia.driver.pages.base.BaseRawActivity;
import com.zenvinia.driver.pages.base.RawActivity;
import com.zenvinia.driver.pages.orderflow.tripend.model.TripEndInfo;
import com.zenvinia.driver.pages.tripend.contract.BodyView;
import com.zenvinia.driver.pages.tripend.contract.TripEndPresenter;
import com.zenvinia.driver.pages.tripend.contract.TripEndView;
import com.zenvinia.driver.pages.tripend.presenter.BodyPresenter;
import com.zenvinia.driver.pages.tripend.presenter.TripEndPresenterImpl;
import com.zenvinia.driver.util.StringUtil;

public class TripEndActivity extends RawActivity implements BaseView<TripEndPresenter>, TripEndView {
    private View bodyView;
    private BodyView bodyViewController;

    private int scene;

    public static void start(Context context, int sceneConst, String orderId) {
        Intent intent = new Intent();
        intent.putExtra("params_scene", sceneConst);
        intent.putExtra("params_oid", orderId);
        // A null context falls back to the top activity, then to the application context.
        if (null == context) {
            context = BaseRawActivity.getTopActivity();
            if (null == context) {
                context = DriverApplication.getContext();
            }
        }
        intent.setClass(context, TripEndActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    public TripEndActivity() {
        // The presenter field is assigned only through setPresenter, and handleIntent and
        // onDestroy dereference it, so it must be set before onCreate runs.
        new TripEndPresenterImpl(this);
    }

    private TripEndPresenter presenter;

    @Override
    public void setPresenter(TripEndPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.fullScreen = true;
        this.activityConfig = new BaseRawActivity.ActivityConfig.Builder().setShowNavBar(true).build();

        super.onCreate(savedInstanceState);
        // Inflated with no parent; setBodyView casts it to ViewGroup, so the layout root must be
        // one.
        bodyView = getLayoutInflater().inflate(R.layout.f_trip_end, null);
        setContentView(bodyView);

        final Intent intent = getIntent();
        handleIntent(intent);

        ModeSettingHelper.reset();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent for the running instance reloads with its own order id and scene.
        super.onNewIntent(intent);
        Logger.getInstance().info(logTag + "onNewIntent");
        handleIntent(intent);
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        if (bodyViewController != null) bodyViewController.release();
        super.onDestroy();
    }

    @Override
    public boolean handleBackPress() {
        return presenter.canGoBack();
    }

    private void handleIntent(final Intent intent) {
        if (intent == null) return;
        final String orderId = intent.getStringExtra("params_oid");
        Logger.getInstance().info(logTag + "getData orderId " + orderId);
        // A missing scene extra yields 0; the value is kept because setBodyView passes it to
        // SceneBodyView.
        scene = intent.getIntExtra("params_scene", 0);
        // An empty order id or a scene the presenter rejects closes the screen without loading
        // anything.
        if (StringUtil.isEmpty(orderId) || !presenter.isSceneValid(scene)) {
            finish();
            return;
        }
        presenter.loadData(orderId, scene);
    }

    @Override
    public void showBottomButton(String text, View.OnClickListener listener) {
        dialogHelper.showDialog(text, listener, null, null);
    }

    public void setBodyView(int subStage, final TripEndInfo data) {
        if (bodyViewController != null) bodyViewController.release();
        if (3 == subStage) {
            // Sub-stage 3 needs both the detail and its controlDetail; without them the data is
            // logged and the screen finishes.
            if (data.getDetail() != null && data.getDetail().controlDetail != null) {
                bodyViewController = new TripEndInfoView(this);
                final BodyPresenter bodyPresenter = new BodyPresenter(bodyViewController, this.presenter);
                bodyViewController.attach(getLayoutInflater(), (ViewGroup) bodyView);
                bodyPresenter.bindDetail(data);
            } else {
                Logger.getInstance().error("setBodyView TripEndInfo: " + data);
                finish();
            }
        } else {
            // Every other sub-stage gets the scene view, bound with bindInfo instead of
            // bindDetail.
            bodyViewController = new SceneBodyView(this, scene);
            final BodyPresenter bodyPresenter = new BodyPresenter(bodyViewController, this.presenter);
            bodyViewController.attach(getLayoutInflater(), (ViewGroup) bodyView);
            bodyPresenter.bindInfo(data);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to whatever fragment occupies the content container, if one is
        // there.
        Fragment simpleWebviewFragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (simpleWebviewFragment != null) {
            simpleWebviewFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
