/*
 * Serializable Gson model for the reply to a set-online-status request, grouping several optional
 * payloads under their own JSON keys. The auth_data block maps to SetOnlineStatusData, and the
 * data block becomes InterceptData, which holds a dialog description, a type and
 * InterceptOtherData. remind_data and prompt_data map to the two intervene payloads, and
 * prompt_url maps to a plain string. Each payload stays null when its key is absent from the JSON.
 */
package com.zenvinia.driver.carstatus.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;
import com.zenvinia.driver.widgets.dialog.normal.KfDialogInfo;

import java.io.Serializable;

public class SetOnlineStatusResponse extends BaseNetResponse implements Serializable {
    private static final long serialVersionUID = 1;
    /**
     * The field named data reads the auth_data key, while the key "data" fills interceptData, so
     * field and JSON names do not line up.
     */
    @SerializedName("auth_data")
    public SetOnlineStatusData data;
    @SerializedName("data")
    public InterceptData interceptData;
    @SerializedName("remind_data")
    public OffInterveneData offInterveneData;
    @SerializedName("prompt_url")
    public String serviceProtocolUrl;
    @SerializedName("prompt_data")
    public StartOffInterveneData startOffInterveneData;

    /**
     * Coordinate pair shared by InterceptOtherData and OffInterveneData; being non-static, each
     * instance holds a reference to an enclosing response.
     */
    public class DesLocation implements Serializable {
        @SerializedName("lat")
        public double lat;
        @SerializedName("lng")
        public double lng;
    }

    public class InterceptOtherData implements Serializable {
        @SerializedName("desLocation")
        public DesLocation desLocation;
        @SerializedName("displayType")
        public int displayType;
        @SerializedName("face_session")
        public String faceSession;
        @SerializedName("interrupt_url")
        public String interruptUrl;
        @SerializedName("interveneName")
        public String interveneName;
    }

    /**
     * The only static nested payload here, so it can be created without an enclosing
     * SetOnlineStatusResponse.
     */
    public static class InterceptData implements Serializable {
        @SerializedName("hook_info")
        public KfDialogInfo hookInfo;
        @SerializedName("other_data")
        public InterceptOtherData otherData;
        @SerializedName("type")
        public int type;
    }

    /**
     * Title, content, image and two button labels for a prompt read from remind_data, plus
     * displayType and a location.
     */
    public class OffInterveneData implements Serializable {
        @SerializedName("content")
        public String content;
        @SerializedName("desLocation")
        public DesLocation desLocation;
        @SerializedName("displayType")
        public int displayType;
        @SerializedName("imageUrl")
        public String imageUrl;
        @SerializedName("interveneName")
        public String interveneName;
        @SerializedName("leftButton")
        public String leftButton;
        @SerializedName("rightButton")
        public String rightButton;
        @SerializedName("title")
        public String title;
    }

    /**
     * Message, button labels and button URLs read from prompt_data.
     */
    public class StartOffInterveneData implements Serializable {
        @SerializedName("btn_left")
        public String btnLeft;
        @SerializedName("btn_right")
        public String btnRight;
        @SerializedName("left_url")
        public String leftUrl;
        @SerializedName("msg")
        public String msg;
        @SerializedName("right_url")
        public String rightUrl;
    }
}
