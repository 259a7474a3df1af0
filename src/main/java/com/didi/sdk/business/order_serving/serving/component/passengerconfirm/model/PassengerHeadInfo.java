/*
 * Parcelable holder for a count, a title and a subtitle that are readable only through getters.
 * Instances start empty or are rebuilt from a Parcel through CREATOR, which is the only place the
 * fields get filled.
 */
package com.didi.sdk.business.order_serving.serving.component.passengerconfirm.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PassengerHeadInfo implements Parcelable {

    private int count;

    private String title;

    private String subtitle;


    /**
     * With no setters shown, an instance built here keeps null title and subtitle and a zero
     * count.
     */
    public PassengerHeadInfo() {

    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes title, count, then subtitle. The Parcel constructor must read them in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeInt(this.count);
        dest.writeString(this.subtitle);
    }

    /**
     * Must mirror writeToParcel field by field, or count and the two strings are read from the
     * wrong positions.
     */
    public PassengerHeadInfo(Parcel in) {
        this.title = in.readString();
        this.count = in.readInt();
        this.subtitle = in.readString();
    }

    /**
     * Android looks up this static field by name to unmarshal instances, and newArray returns an
     * array whose slots are all null.
     */
    public static final Creator<PassengerHeadInfo> CREATOR = new Creator<PassengerHeadInfo> () {
        @Override
        public PassengerHeadInfo createFromParcel(Parcel source) {
            return new PassengerHeadInfo(source);
        }

        @Override
        public PassengerHeadInfo[] newArray(int size) {
            return new PassengerHeadInfo[size];
        }
    };

    public String getSubtitle() {
        return subtitle;
    }
}
