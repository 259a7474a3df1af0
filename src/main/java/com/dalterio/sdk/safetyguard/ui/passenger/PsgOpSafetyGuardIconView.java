/*
 * Shows the passenger shield icon by inflating an image layout into the host SafetyGuardView,
 * which itself handles clicks. Each refresh asks a newly created passenger presenter to query the
 * server, and refreshFromServer stores the dashboard link from the response. openDashboard opens
 * that link through the host's scene event listener when one is stored. Otherwise it defers to the
 * base class.
 */
package com.dalterio.sdk.safetyguard.ui.passenger;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dalterio.sdk.safetyguard.R;
import com.dalterio.sdk.safetyguard.api.ISceneParameters;
import com.dalterio.sdk.safetyguard.api.SafetyGuardView;
import com.dalterio.sdk.safetyguard.business.SafetyGuardViewInterface;
import com.dalterio.sdk.safetyguard.business.SafetyGuardViewPsgPresenter;
import com.dalterio.sdk.safetyguard.net.passenger.respone.PsgSafetyGuardResponse;
import com.dalterio.sdk.safetyguard.ui.base.BaseSafetyGuardView;
import com.dalterio.sdk.safetyguard.ui.view.VerticalMarquee;

public class PsgOpSafetyGuardIconView extends BaseSafetyGuardView implements VerticalMarquee.OnItemViewShowListener {
    private ImageView mShield;
    private String mDashboardLink;

    public PsgOpSafetyGuardIconView(SafetyGuardView view) {
        super(view);
        initView(view);
    }


    private void initView(SafetyGuardView view) {
        View.inflate(mContext, R.layout.view_safe_guard_psg_images, view);
        mShield = view.findViewById(R.id.iv_safe_guard_shield);
        // The whole host view, not just the shield image, is the click target.
        view.setOnClickListener(mView);
    }


    @Override
    public SafetyGuardViewInterface.Presenter getPresenter() {
        // Returns a new presenter on every call, so nothing is kept between refreshes.
        return new SafetyGuardViewPsgPresenter(mView, mContext);
    }

    @Override
    public boolean openDashboard() {
        if (!TextUtils.isEmpty(mDashboardLink)) {
            mView.getSceneEventListener().onOpenWebView(mDashboardLink, "", true);
            // Returning true reports that the dashboard was opened through the stored link rather
            // than the base behaviour.
            return true;
        }
        return super.openDashboard();
    }

    @Override
    public void onLoopViewShow(int position, View view) {

    }

    @Override
    public void update(SafetyGuardViewInterface.ViewModel vm) {
        super.update(vm);
    }

    @Override
    public void refreshFromServer(PsgSafetyGuardResponse response) {
        // A null or empty link is stored as is, which makes openDashboard fall back to the base
        // implementation.
        mDashboardLink = response.dashboardLink;
    }

    @Override
    public void refresh(ISceneParameters parameter) {
        getPresenter().requestServer(parameter);
    }

    @Override
    public View getShieldView() {
        return mShield;
    }

    @Override
    public boolean canDrag() {
        return mCanDrag;
    }

    @Override
    public int getStickyBorderSide() {
        return 1;
    }


}
