package com.sdk.poibase;

import android.app.Activity;
import android.content.Context;

import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the address picker is opened with. addressType: 1 start, 2 destination, 3 home, 4
 * company. The callbacks travel with it to the picker's screen.
 */
public class AddressParam implements Serializable, Cloneable {
    /** The host's part: the picker asks it to sign the user in. */
    public interface IManagerCallback extends Serializable {
        void requestLogin(Context context, double lat, double lng, String packageName);
    }

    public interface ICommonAddressCallback extends Serializable {
        void onCommonAddressChanged();
    }

    public interface ISearchTextCallback extends Serializable {
        void onSearchTextChanged(String text, Activity activity, int addressType);
    }

    public interface ISearchOperationStatusCallback extends Serializable {
        void onOperationStatus(int status, int topOffset, Activity activity);
    }

    public int addressType;
    public RpcPoiBaseInfo currentAddress;
    public RpcPoiBaseInfo targetAddress;
    public int city_id;
    public String coordinate_type = "gcj02";
    public String query;
    public String searchHint;
    public int productid;
    public String accKey;
    public int accessKeyId;
    public String requester_type;
    public String order_type;
    public String departure_time;
    public String mapType = "dmap";
    public String lang = "zh-CN";
    public float fontScale;
    public boolean showSelectCity;
    public boolean canSelectCity = true;
    public boolean showAllCity;
    public boolean showKeyboard = true;
    public boolean hideHomeCompany;
    public boolean isGlobalRequest;
    public boolean isCrossCity;
    public boolean isDisplayTrafficReport;
    public boolean isDispalyDestinationMapEntrance;
    public boolean isShowCityIndexControlView = true;
    public UserInfoCallback getUserInfoCallback;
    public IManagerCallback managerCallback;
    public ICommonAddressCallback commonAddressCallback;
    public ISearchTextCallback searchTextCallback;
    public ISearchOperationStatusCallback searchOperationStatusCallback;
    private ArrayList<RpcCity> cities;

    /** The cities to offer, when the host gives them (else the picker loads them). */
    public ArrayList<RpcCity> getCities() {
        return cities;
    }

    public void setCities(ArrayList<RpcCity> cities) {
        this.cities = cities;
    }

    /** "从哪儿出发" for a start, "你要去哪儿" otherwise. */
    public String getDefaultSearchHint(Context context) {
        return addressType == 1 ? "从哪儿出发" : addressType == 3 ? "家的地址"
                : addressType == 4 ? "公司地址" : "你要去哪儿";
    }

    /** A shallow copy (the callbacks and addresses are shared). */
    public AddressParam copy() {
        try {
            return (AddressParam) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "AddressParam{type=" + addressType + ", city=" + city_id + ", query=" + query + "}";
    }
}
