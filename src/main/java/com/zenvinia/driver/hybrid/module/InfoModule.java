/*
 * Answers hybrid page requests for native data: location, account and device values, the app
 * package name and a picked phone contact. Most methods build a map, wrap it in a JSONObject and
 * reply at once if isActivityAlive passes; otherwise they give no reply. The contact flow is split
 * in two. getContact stores the callback and launches the system contact picker, and
 * onReadPhoneContactResult later reads the chosen contact and answers through that stored
 * callback. changePhone only hands off to LoginManager and sends no reply.
 */
package com.zenvinia.driver.hybrid.module;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.didi.onehybrid.bridge.HybridMethod;
import com.didi.onehybrid.bridge.JsCallback;
import com.didi.onehybrid.container.HybridContainer;
import com.zenvinia.driver.app.DriverApplication;
import com.zenvinia.driver.location.LocationManager;
import com.zenvinia.driver.hybrid.HybridNavigator;
import com.zenvinia.driver.passport.PassportManager;
import com.zenvinia.driver.passport.LoginManager;
import com.zenvinia.driver.util.AppInfoUtil;
import com.zenvinia.driver.util.DeviceUtil;
import com.zenvinia.driver.util.DialogUtil;
import com.zenvinia.driver.util.TraceLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@HybridNavigator.HybridModule(value = "InfoModule")
public class InfoModule extends AbstractHybridModule {
    /**
     * Holds the callback of the contact request in progress. getContact sets it and
     * onReadPhoneContactResult clears it. A second getContact before a result comes back
     * overwrites it.
     */
    private JsCallback mGetContactCallback;

    public InfoModule(HybridContainer hybridFragment) {
        super(hybridFragment);
    }

    /**
     * 获取当前定位的信息
     *
     * @param jsonObject 入参
     * @param callback   回调
     */
    @HybridMethod(value = "getLocationInfo")
    public void getLocationInfo(JSONObject jsonObject, JsCallback callback) {
        TraceLogger.trace("getLocationInfo");
        Map<String, Object> locationInfoMap = new HashMap<>();
        locationInfoMap.put("lat", LocationManager.getInstance().getLatitude());
        locationInfoMap.put("lng", LocationManager.getInstance().getLongitude());
        locationInfoMap.put("city_id", PassportManager.getInstance().getCityId());
        locationInfoMap.put("area", null);
        if (isActivityAlive("getLocationInfo")) {
            callback.invoke(new JSONObject(locationInfoMap));
        }
    }

    /**
     * 获取用户信息
     *
     * @param jsonObject 入参
     * @param callback   回调
     */
    @HybridMethod(value = "getUserInfo")
    public void getUserInfo(JSONObject jsonObject, JsCallback callback) {
        TraceLogger.trace("getUserInfo");
        Map<String, Object> locationInfoMap = new HashMap<>();
        locationInfoMap.put("phone", PassportManager.getInstance().getPhone());
        locationInfoMap.put("ticket", PassportManager.getInstance().getTicket());
        if (isActivityAlive("getUserInfo")) {
            callback.invoke(new JSONObject(locationInfoMap));
        }
    }

    /**
     * 获取设备信息
     *
     * @param jsonObject 入参
     * @param callback   回调
     */
    @HybridMethod(value = "getDeviceMarkInfo")
    public void getA3Token(JSONObject jsonObject, JsCallback callback) {
        TraceLogger.trace("getDeviceMarkInfo");
        Map<String, Object> locationInfoMap = new HashMap<>();
        locationInfoMap.put("model", DeviceUtil.getModel());
        locationInfoMap.put("imei", DeviceUtil.getImei(getActivity()));
        locationInfoMap.put("appversion", DriverApplication.getInstance().getVersionName());
        locationInfoMap.put("uuid", DeviceUtil.getUUID(getActivity()));
        if (isActivityAlive("getDeviceMarkInfo")) {
            callback.invoke(new JSONObject(locationInfoMap));
        }
    }

    /**
     * 获取通讯录
     *
     * @param jsonObject 入参
     * @param callback   回调
     */
    @HybridMethod(value = {"readPhoneContact", "getContact"})
    public void getContact(JSONObject jsonObject, JsCallback callback) {
        TraceLogger.trace("getContact");
        // Stored before the permission check, so after an early return the callback waits
        // unanswered. It waits until a later getContact replaces it or onReadPhoneContactResult
        // answers it.
        this.mGetContactCallback = callback;
        // Returns only when an activity exists and DialogUtil.checkPermission reports false. With
        // a null activity the check is skipped.
        if (getActivity() != null && !DialogUtil.checkPermission(getActivity())) {
            return;
        }
        // The picker's result comes back to the activity under request code 0x7C. The page is
        // answered only once onReadPhoneContactResult is given the returned intent.
        getActivity().startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 0x7C);
    }

    /**
     * Reads the picked contact's first row for its display name and _ID, then queries the phone
     * table by CONTACT_ID and takes the first number. Any step that finds nothing leaves that
     * field as an empty string, so the page still gets both name and phone. For example, a contact
     * with no numbers yields its name with an empty phone.
     */
    public void onReadPhoneContactResult(Intent intent) {
        Cursor cursor = null;
        Cursor phone = null;
        String contactName = "", contactPhone = "";
        try {
            ContentResolver contentResolver = getActivity().getContentResolver();
            Uri uri = intent.getData();
            if (uri != null) {
                cursor = contentResolver.query(uri, null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        // The contact id is bound as a selection argument rather than concatenated
                        // into the query.
                        phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{contactId}, null);
                        if (phone != null) {
                            if (phone.moveToNext()) {
                                contactPhone = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            }
                        }
                    }
                }
            }
            Map<String, String> contactMap = new HashMap<>();
            contactMap.put("name", contactName);
            contactMap.put("phone", contactPhone);
            // There is no reply when no callback was stored or the activity is gone. Either way
            // the finally block clears the callback, so each stored request gets at most one
            // answer.
            if (mGetContactCallback != null && isActivityAlive("onReadPhoneContactResult")) {
                mGetContactCallback.invoke(new JSONObject(contactMap));
            }
        } finally {
            // Both cursors are closed here whether the lookup threw or completed.
            if (cursor != null) {
                cursor.close();
            }
            if (phone != null) {
                phone.close();
            }
            mGetContactCallback = null;
        }
    }

    /**
     * 获取Hydra数据
     *
     * @param jsonObject 入参
     * @param callback   回调
     */
    @HybridMethod(value = "getHydraData")
    public void getHydraData(JSONObject jsonObject, JsCallback callback) {
        TraceLogger.trace("getHydraData");
        Map<String, Object> locationInfoMap = new HashMap<>();
        locationInfoMap.put("Minsys", PassportManager.getInstance().getMinsys());
        locationInfoMap.put("Cityid", PassportManager.getInstance().getCityId());
        // Productid is a fixed value rather than one read from PassportManager.
        locationInfoMap.put("Productid", "");
        if (isActivityAlive("getHydraData")) {
            callback.invoke(new JSONObject(locationInfoMap));
        }
    }

    /**
     * 获取app的基本信息
     *
     * @param jsonObject 入参
     * @param callback   回调
     */
    @HybridMethod(value = "getAppInfo")
    public void getAppInfo(JSONObject jsonObject, JsCallback callback) {
        TraceLogger.trace("getAppInfo");
        // The package name is read from the application instance, not the activity.
        String appName = AppInfoUtil.getPackageName(DriverApplication.getInstance());
        Map<String, Object> locationInfoMap = new HashMap<>();
        locationInfoMap.put("packageName", appName);
        if (isActivityAlive("getAppInfo")) {
            callback.invoke(new JSONObject(locationInfoMap));
        }
    }

    /**
     * 更改手机号
     *
     * @param jsonObject 入参
     * @param callback   回调
     */
    @HybridMethod(value = "changePhone")
    public void changePhone(JSONObject jsonObject, JsCallback callback) {
        // The arguments are ignored and no reply is sent to the page.
        LoginManager.changePhone();

    }

}
