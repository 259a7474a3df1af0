/*
 * Fetches the sidebar driver info and the banner activities for SideBarFragment and applies the
 * results to it. Driver info with a valid payload is cached, while an error code, a failure or an
 * invalid payload falls back to the cached copy, so the header can still be filled. Banner results
 * are converted to the banner model and appended. Both request handles are kept so that hiding the
 * fragment or destroying the presenter can cancel them.
 */
package com.zenvinia.driver.home.component.personalcenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.didi.sdk.business.api.DialogManager;
import com.didi.sdk.business.api.ToastManager;
import com.didi.sdk.business.view.base.PresenterGroup;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.net.NetClient;
import com.zenvinia.driver.home.component.personalcenter.model.DFlowActsInfo;
import com.zenvinia.driver.home.component.personalcenter.model.DInfoNewInfo;
import com.zenvinia.driver.home.component.personalcenter.network.PersonalCenterApi;
import com.zenvinia.driver.home.model.HomeRewardInfo;
import com.zenvinia.driver.util.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心侧边栏Presenter
 */
class SideBarPresenter extends PresenterGroup<SideBarFragment> {

    /**
     * Handles returned by the API calls and passed to NetClient.cancel; each new request
     * overwrites its handle.
     */
    private Object sideBarRequest;
    private Object flowActsRequest;

    SideBarPresenter(Context context, Bundle bundle) {
        super(context, bundle);
    }

    // 请求侧边栏信息
    public void requestSideBar() {
        // The context is cast to Activity here and in both callbacks, so the presenter needs an
        // activity as its context.
        DialogManager.getInstance().showLoading((Activity) mContext, false);
        sideBarRequest = new PersonalCenterApi().requestDriverInfo(new NetCallback<DInfoNewInfo>() {
            @Override
            public void onSuccess(String requestTag, DInfoNewInfo responseObject) {
                DialogManager.getInstance().dismissLoading((Activity) mContext);
                // A null response or a nonzero errno is handled like a failure, so the cached data
                // is used instead.
                if (responseObject == null || responseObject.errno != 0)  {
                    applyDriverInfo(null);
                } else {
                    applyDriverInfo(responseObject.data);
                }
            }

            @Override
            public void onFailure(String requestTag, BaseNetResponse errResponse) {
                DialogManager.getInstance().dismissLoading((Activity) mContext);
                applyDriverInfo(null);
                // 网络错误：展示 Toast
                if (errResponse != null) {
                    ToastManager.getInstance().showToast(errResponse.errmsg);
                }
            }
        });
    }

    /**
     * Caching happens before the fragment check, so a valid response is stored even when the
     * fragment is no longer attached; with no valid data and an empty cache nothing is shown.
     */
    private void applyDriverInfo(DInfoNewInfo.DriverInfoData data) {
        if (data != null && data.isValid()) {
            SideBarCache.getInstance().save(data);
        } else {
            data = SideBarCache.getInstance().load();
        }
        // Fragment安全性检查，防止应用到Detached的Fragment
        if (fragment == null || !fragment.isAdded() || fragment.isDetached()) {
            return;
        }
        if (data != null) {
            // The phone number becomes the header's info line, and the modify URL decides whether
            // the header is clickable.
            fragment.updateHeader(data.mDriverInfo.mDriverPhone, data.mDriverInfo.mModifyDriverInfoUrl, data.mDriverInfo.mName);
            fragment.setTools(data.mTools);
        }
    }

    private void applyFlowActs(DFlowActsInfo.FlowActsData flowActsData) {
        // Fragment安全性检查，防止应用到Detached的Fragment
        if (fragment == null || !fragment.isAdded() || fragment.isDetached()) {
            return;
        }
        // Each server banner maps to a Banner2 with its image, link and log data, and a switch
        // event is tracked for every item as it is converted.
        if (flowActsData != null && flowActsData.bannersData != null) {
            List<DFlowActsInfo.ServiceCenterBanner> bannersData = flowActsData.bannersData;
            List<HomeRewardInfo.RewardData.Banner2> banner2List = new ArrayList<>();
            for (DFlowActsInfo.ServiceCenterBanner item : bannersData) {
                HomeRewardInfo.RewardData.Banner2 banner2 = new HomeRewardInfo.RewardData.Banner2();
                banner2.imgUrl = item.image;
                banner2.jumpUrl = item.link;
                banner2.logData = item.logData;
                banner2List.add(banner2);
                AnalyticsTracker.trackHomeRewardCardSwitch(item.logData);
            }
            fragment.appendBanners(banner2List);
        }
    }

    public void cancelRequests() {
        NetClient.getInstance().cancel(sideBarRequest);
        NetClient.getInstance().cancel(flowActsRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelRequests();
    }

    /**
     * Unlike requestSideBar, no loading dialog is shown; an error or failed response appends
     * nothing, and a failure that carries a response shows its message as a toast.
     */
    public void requestFlowActs() {
        flowActsRequest = new PersonalCenterApi().requestFlowActs(new NetCallback<DFlowActsInfo>() {
            @Override
            public void onSuccess(String requestTag, DFlowActsInfo responseObject) {
                if (responseObject == null || responseObject.errno != 0)  {
                    applyFlowActs(null);
                } else {
                    applyFlowActs(responseObject.data);
                }
            }

            @Override
            public void onFailure(String requestTag, BaseNetResponse errResponse) {
                applyFlowActs(null);
                // 网络错误：展示 Toast
                if (errResponse != null) {
                    ToastManager.getInstance().showToast(errResponse.errmsg);
                }
            }
        });
    }
}
