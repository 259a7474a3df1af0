/*
 * Carries a found place between screens as a Parcelable and is read from JSON by Gson through the
 * serialized names; the parcel constructor and writeToParcel must keep the same field order.
 */
package com.didi.map.sug.business.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** A place the search finds: name, address, point and the place id. */
public class POI implements Parcelable {
    @SerializedName("poi_id")
    public String poiId;
    @SerializedName("displayname")
    public String displayName;
    @SerializedName("address")
    public String address;
    @SerializedName("lat")
    public double latitude;
    @SerializedName("lng")
    public double longitude;
    @SerializedName("city_id")
    public int cityId;
    @SerializedName("city_name")
    public String cityName;

    public POI() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: three strings, two doubles, an
     * int, then a string. Changing either side alone shifts every later value.
     */
    protected POI(Parcel in) {
        poiId = in.readString();
        displayName = in.readString();
        address = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        cityId = in.readInt();
        cityName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(poiId);
        dest.writeString(displayName);
        dest.writeString(address);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(cityId);
        dest.writeString(cityName);
    }

    @Override
    public int describeContents() {
        // Zero tells Android the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<POI> CREATOR = new Creator<POI>() {
        @Override
        public POI createFromParcel(Parcel in) {
            return new POI(in);
        }

        @Override
        public POI[] newArray(int size) {
            return new POI[size];
        }
    };

    @Override
    public String toString() {
        // Gives only the id, name and point, for logging; address and city are left out.
        return "POI{" + poiId + " " + displayName + " (" + latitude + "," + longitude + ")}";
    }
}
