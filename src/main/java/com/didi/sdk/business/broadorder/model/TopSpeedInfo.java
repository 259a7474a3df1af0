package com.didi.sdk.business.broadorder.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Handed from a successful grab to the serving page (extra "topSpeed"), which shows the speed
 * order card for it: the order id (bid), its push token (phone) and the pull source.
 */
public class TopSpeedInfo implements Parcelable {
    private final String bid;
    private final String phone;
    private final int source;

    public TopSpeedInfo(String bid, String phone, int source) {
        this.bid = bid;
        this.phone = phone;
        this.source = source;
    }

    protected TopSpeedInfo(Parcel in) {
        bid = in.readString();
        phone = in.readString();
        source = in.readInt();
    }

    public String getBid() {
        return bid;
    }

    public String getPhone() {
        return phone;
    }

    public int getSource() {
        return source;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bid);
        dest.writeString(phone);
        dest.writeInt(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TopSpeedInfo> CREATOR = new Creator<TopSpeedInfo>() {
        @Override
        public TopSpeedInfo createFromParcel(Parcel in) {
            return new TopSpeedInfo(in);
        }

        @Override
        public TopSpeedInfo[] newArray(int size) {
            return new TopSpeedInfo[size];
        }
    };
}
