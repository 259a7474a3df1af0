/*
 * Results reach the page only through the AddressView given at construction. Every load increments
 * the shared latestQuery counter. A suggestion reply is posted to the main looper and dropped
 * unless its request number is still the latest, so a slow reply cannot overwrite a newer list or
 * recommendations shown since. confirmPoi routes by address type: 3 and 4 update the home or
 * company entry first, and any other type just returns the place.
 */
package com.sdk.address.address.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.didi.map.sug.business.data.POI;
import com.didi.map.sug.business.data.QueryAddress;
import com.didi.map.sug.business.data.SugDriverInfo;
import com.didi.map.sug.business.service.SugServiceImpl;
import com.didi.map.sug.net.SugCallback;
import com.sdk.address.address.view.AddressView;
import com.sdk.address.util.RpcPoiConverter;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.data.PoiDataManager;
import com.sdk.poibase.data.PoiListUtils;
import com.sdk.poibase.model.ResultCallback;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;

import java.util.ArrayList;

/**
 * The address page's logic. A query is searched through the map suggestion service (the places
 * near the city); an empty query shows the recommended places kept for the user in this city.
 * A chosen place goes back to the page; on a home (3) or company (4) page it is saved as such.
 */
public class AddressPresenterImpl implements AddressPresenter {
    /**
     * Passed to PoiBaseApiFactory.getPoiApi to choose which poi API records clicks.
     */
    private final boolean global;
    private final Context context;
    private final AddressView view;
    /**
     * Suggestion replies are posted through this main-looper handler, so the view and latestQuery
     * are touched there whatever thread the search callback runs on.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private int sessionId;
    /**
     * Number of the newest load. Both loadRecommend and loadSuggestion increment it, and reply
     * runnables compare their captured number against it.
     */
    private int latestQuery;

    public AddressPresenterImpl(boolean global, Context context, AddressView view) {
        this.global = global;
        this.context = context;
        this.view = view;
        // The recommended places are read from the place store.
        PoiDataManager.getInstance().init(context);
    }

    @Override
    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public void onLogout(AddressParam param) {
        // Passing null clears both common entries on the view.
        view.setHomeAddress(null);
        view.setCompanyAddress(null);
    }

    @Override
    public void selectPoi(AddressParam param, RpcPoi poi) {
        view.returnAddress(param.addressType, poi);
    }

    @Override
    public void saveCommonAddress(AddressParam param, RpcPoi poi) {
        // The converted entry's type is overwritten with the page's address type, so a saved home
        // carries 3 and a company carries 4.
        RpcCommonPoi common = RpcPoiConverter.toCommonPoi(poi);
        common.type = param.addressType;
        // Any type other than 3 is treated as company here. confirmPoi only calls this for 3 or 4,
        // but a direct call with type 1 would also set the company entry.
        if (param.addressType == 3) {
            view.setHomeAddress(common);
        } else {
            view.setCompanyAddress(common);
        }
        // The entry is updated before the place is returned, so the view holds the new home or
        // company when it receives the address.
        view.returnAddress(param.addressType, poi);
    }

    @Override
    public void confirmPoi(AddressParam param, RpcPoi poi) {
        if (param.addressType == 3 || param.addressType == 4) {
            saveCommonAddress(param, poi);
        } else {
            selectPoi(param, poi);
        }
    }

    @Override
    public void trackPoiClick(AddressParam param, RpcPoiBaseInfo poi, ResultCallback<String> callback) {
        PoiBaseApiFactory.getPoiApi(context, global).recordClickPoi(param, poi, callback);
    }

    @Override
    public void loadRecommend(AddressParam param) {
        String uid = param.getUserInfoCallback == null ? null : param.getUserInfoCallback.getUid();
        ArrayList<RpcPoi> rec = PoiListUtils.mergeWithDbPois(null, param.city_id, param.addressType, uid);
        // Incremented even though recommendations are shown synchronously, so a suggestion reply
        // still in flight is discarded. Example: typing makes request 5, clearing the field loads
        // recommendations as 6, and the late reply for 5 fails 5 != 6 and is dropped.
        ++latestQuery;
        // Nothing to recommend shows the recent layout, not an empty list.
        if (rec == null || rec.isEmpty()) {
            view.showRecentLayout();
            return;
        }
        view.showSuggestions(true, new RpcRecSug.RecSugInfo(), rec);
    }

    @Override
    public void loadSuggestion(final AddressParam param, final String query, boolean fromEditorAction) {
        SugDriverInfo driver = new SugDriverInfo();
        // Captured before the search starts, so the reply can later tell whether a newer load has
        // happened.
        final int request = ++latestQuery;
        // Without a user info callback, the driver token and phone keep their defaults.
        if (param.getUserInfoCallback != null) {
            driver.token = param.getUserInfoCallback.getToken();
            driver.driverPhoneNum = param.getUserInfoCallback.getPhone();
        }
        new SugServiceImpl(context).searchPoi(context, driver, query, param.city_id, new SugCallback<QueryAddress>() {
            @Override
            public void handleSuccess(final QueryAddress data) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // A stale reply is dropped without touching the view.
                        if (request != latestQuery) {
                            return;
                        }
                        ArrayList<RpcPoi> pois = new ArrayList<>();
                        // A null reply or null result list ends up as an empty list and the
                        // no-result view.
                        if (data != null && data.result != null) {
                            for (POI p : data.result) {
                                // Only these seven fields are copied into each place; any other
                                // field of RpcPoiBaseInfo keeps its default.
                                RpcPoiBaseInfo info = new RpcPoiBaseInfo();
                                info.poi_id = p.poiId;
                                info.displayname = p.displayName;
                                info.address = p.address;
                                info.lat = p.latitude;
                                info.lng = p.longitude;
                                info.city_id = p.cityId;
                                info.city_name = p.cityName;
                                pois.add(new RpcPoi(info));
                            }
                        }
                        if (pois.isEmpty()) {
                            view.showNoResult();
                            return;
                        }
                        // isRec is false, so clicks on these rows are reported as suggestions, not
                        // recommendations.
                        view.showSuggestions(false, new RpcRecSug.RecSugInfo(), pois);
                    }
                });
            }

            @Override
            public void handleFailure(final Throwable e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (request != latestQuery) {
                            return;
                        }
                        // The error keeps the search bar. The message is null when the failure has
                        // no throwable.
                        view.showErrorState(true, e == null ? null : e.getMessage(), true);
                    }
                });
            }
        });
    }

    @Override
    public void recordSelectedAddress(AddressParam param, RpcPoi poi) {
        // Only places with valid base info are recorded. The null callback means the recording's
        // result is not awaited.
        if (poi != null && poi.isBaseInfoValid()) {
            trackPoiClick(param, poi.base_info, null);
        }
    }
}
