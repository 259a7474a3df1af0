/*
 * Gson model for a list of packet entries, an integer next flag, and the text and URL of a more
 * link. TripEndHolder.getRedPacket hands back a new empty RedPacket when the detail lacks one, so
 * on that path redPacketList is null.
 */
package com.didi.sdk.business.order_serving.tripend.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RedPacket implements Serializable {

    @SerializedName("bwh_red_packet")
    public List<RedPacketListItem> redPacketList;

    @SerializedName("bwh_red_packet_next")
    public int redPacketNext;

    @SerializedName("bwh_red_packet_more_txt")
    public String redPacketMoreTxt;

    @SerializedName("bwh_red_packet_more_url")
    public String redPacketMoreUrl;

    @Override
    public String toString() {
        return "RedPacket{" +
                "redPacketList=" + redPacketList +
                ", redPacketNext=" + redPacketNext +
                ", redPacketMoreTxt='" + redPacketMoreTxt + '\'' +
                ", redPacketMoreUrl='" + redPacketMoreUrl + '\'' +
                '}';
    }
}
