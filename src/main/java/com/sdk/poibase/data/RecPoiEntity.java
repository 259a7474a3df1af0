/*
 * One row of the recommended-place table. Its fields follow the column order 0 to 9 that the DAO
 * binds and reads, and rowId is null until the row has been inserted.
 */
package com.sdk.poibase.data;

public class RecPoiEntity {
    /**
     * A boxed Long, so null can mean "not inserted yet"; the DAO's hasKey tests exactly this.
     */
    private Long rowId;
    private String poiId; // poi_id
    private String displayName; // displayname
    private String address; // address
    private int cityId; // city_id
    /**
     * Milliseconds from System.currentTimeMillis at save time; getRecPoiList sorts on it, newest
     * first.
     */
    private long saveTime; // saveTime
    private String userId; // user_id
    /**
     * Already mapped by saveRecPoi, so 5 is never stored here; it appears as 2.
     */
    private int addressType; // addressType
    private String cityName; // city_name
    /**
     * The key into HomeCompanyManager where the full place object is kept.
     */
    private String poiKey; // poi_key
    /**
     * A no-argument constructor for code that fills the fields through the setters.
     */
    public RecPoiEntity() {
    }

    /**
     * The argument order matches the column order that readEntity passes to it.
     */
    public RecPoiEntity(Long rowId, String poiId, String displayName, String address, int cityId, long saveTime, String userId, int addressType, String cityName, String poiKey) {
        this.rowId = rowId;
        this.poiId = poiId;
        this.displayName = displayName;
        this.address = address;
        this.cityId = cityId;
        this.saveTime = saveTime;
        this.userId = userId;
        this.addressType = addressType;
        this.cityName = cityName;
        this.poiKey = poiKey;
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getAddressType() {
        return addressType;
    }

    public void setAddressType(int addressType) {
        this.addressType = addressType;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getPoiKey() {
        return poiKey;
    }

    public void setPoiKey(String poiKey) {
        this.poiKey = poiKey;
    }
}
