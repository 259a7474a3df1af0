package com.didi.sdk.business.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public interface OnlineStateServiceProvider {
    void addListener(OnlineStateListener listener);

    void removeListener(OnlineStateListener listener);

    boolean isOnline();

    boolean canGoOnline();

    boolean isExclusive();

    void refresh();

    boolean isReady();

    boolean setOnlineState(OnlineState on);

    OnlineStatusAccessor getAccessor();

    OnlineState getState();

    boolean matches(Object obj);

    class GetOnlineStatusResponse {
        @SerializedName("errno")
        public int errno;

        @SerializedName("errmsg")
        public String errmsg;

        /**
         * Kept as int. Gson's boolean adapter would reject a numeric 0 or 1 here.
         */
        @SerializedName("is_online")
        public int isOnline;

        @SerializedName("is_record_permission")
        public int isRecordPermission;

        @Override
        public String toString() {
            return "GetOnlineStatusResponse{" +
                    "errno=" + errno +
                    ", errmsg='" + errmsg + '\'' +
                    ", isOnline=" + isOnline +
                    ", isRecordPermission=" + isRecordPermission +
                    '}';
        }
    }

    /**
     * Each optional payload sits under its own JSON key. Any payload the response omits stays
     * null, so check each one before use.
     */
    class SetOnlineStatusResponse implements Serializable {

        private static final long serialVersionUID = 1L;

        @SerializedName("errno")
        public int errno;

        @SerializedName("errmsg")
        public String errmsg;

        @SerializedName("prompt_url")
        public String serviceProtocolUrl;

        @SerializedName("auth_data")
        public SetOnlineStatusData data;

        @SerializedName("prompt_data")
        public StartOffInterveneData startOffInterveneData;

        @SerializedName("remind_data")
        public OffInterveneData offInterveneData;

        @SerializedName("data")
        public InterceptData interceptData;

        public class StartOffInterveneData implements Serializable {
            @SerializedName("msg")
            public String msg;

            @SerializedName("btn_left")
            public String btnLeft;

            @SerializedName("btn_right")
            public String btnRight;

            @SerializedName("left_url")
            public String leftUrl;

            @SerializedName("right_url")
            public String rightUrl;
        }

        public class OffInterveneData implements Serializable {
            @SerializedName("imageUrl")
            public String imageUrl;

            @SerializedName("title")
            public String title;

            @SerializedName("displayType")
            public int displayType;

            @SerializedName("content")
            public String content;

            @SerializedName("leftButton")
            public String leftButton;

            @SerializedName("rightButton")
            public String rightButton;

            @SerializedName("interveneName")
            public String interveneName;

            @SerializedName("desLocation")
            public DesLocation desLocation;
        }

        public static class InterceptData implements Serializable {
            public DialogServiceProvider.DialogClickListener btnClickCallback;

            @SerializedName("other_data")
            public InterceptOtherData otherData;

            @SerializedName("title")
            public String title;

            @SerializedName("type")
            public int type;

            @SerializedName("hook_info")
            public DialogServiceProvider.DialogInfo hookInfo;

            @SerializedName("amount")
            public String amount;

            @SerializedName("top_image_url")
            public String top_image_url;

            /**
             * The field name differs from its JSON key. Renaming the field is safe, but the key
             * string must stay.
             */
            @SerializedName("bottom_image_url")
            public String red_envelopes_image_url;

            @SerializedName("is_reward")
            public int is_reward;

            @SerializedName("rights_recommend")
            public ArrayList<RightsRecommend> rightsRecommend;

            @SerializedName("button_continue")
            public String button_continue;

            @SerializedName("button_cancel")
            public String button_cancel;
        }

        public static class RightsRecommend implements Parcelable {
            @SerializedName("h5_display_ratio")
            public float h5DisplayRatio;

            @SerializedName("h5_card_link")
            public String displayH5Url;

            @SerializedName("activity_id")
            public String id;

            @SerializedName("image")
            public String pic_url;

            @SerializedName("link")
            public String to_page_link;

            @SerializedName("title")
            public String title;

            @SerializedName("content")
            public String content;

            @SerializedName("type")
            public String type;

            @SerializedName("log_data")
            public HashMap<String, Object> logData;

            /**
             * Reads fields in exactly the order writeToParcel writes them, so the two lists must
             * change together. logData is never parceled and is null after a round trip.
             */
            protected RightsRecommend(Parcel in) {
                displayH5Url = in.readString();
                h5DisplayRatio = in.readFloat();
                id = in.readString();
                pic_url = in.readString();
                to_page_link = in.readString();
                title = in.readString();
                content = in.readString();
                type = in.readString();
            }

            public static final Creator<RightsRecommend> CREATOR = new Creator<RightsRecommend>() {
                @Override
                public RightsRecommend createFromParcel(Parcel in) {
                    return new RightsRecommend(in);
                }

                @Override
                public RightsRecommend[] newArray(int size) {
                    return new RightsRecommend[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Write order must match the read order in the Parcel constructor. Adding a field
                // means adding it at the same position in both.
                dest.writeString(displayH5Url);
                dest.writeFloat(h5DisplayRatio);
                dest.writeString(id);
                dest.writeString(pic_url);
                dest.writeString(to_page_link);
                dest.writeString(title);
                dest.writeString(content);
                dest.writeString(type);
            }
        }

        public class SetOnlineStatusData implements Serializable {
            private static final long serialVersionUID = 1L;

            @SerializedName("btn_left")
            public String btn_left;

            @SerializedName("btn_right")
            public String btn_right;

            @SerializedName("left_url")
            public String left_url;

            @SerializedName("right_url")
            public String right_url;

            @SerializedName("msg")
            public String dialog_msg;

            @SerializedName("face_session")
            public String faceSession;

            @SerializedName("need_verify")
            public int need_verify;

            public String phone;
        }

        public class InterceptOtherData implements Serializable {
            @SerializedName("face_session")
            public String faceSession;

            @SerializedName("displayType")
            public int displayType;

            @SerializedName("interrupt_url")
            public String interruptUrl;

            @SerializedName("interveneName")
            public String interveneName;

            @SerializedName("desLocation")
            public DesLocation desLocation;
        }

        public class DesLocation implements Serializable {
            @SerializedName("lat")
            public double lat;

            @SerializedName("lng")
            public double lng;
        }
    }

    /**
     * Mutable state with defaults of offline, type 0, subType 0, not forced, notifying and not
     * pending. Only online() and the two onlineType1Sub factories set online to true.
     */
    class OnlineState {
        boolean online;
        int type;
        int subType;
        boolean forced;
        boolean notifying;
        boolean pending;

        public OnlineState() {
            online = false;
            type = 0;
            subType = 0;
            forced = false;
            notifying = true;
            pending = false;
        }

        // Copies every flag except the pending flag
        public OnlineState(OnlineState state) {
            // These defaults are then overwritten by the source, except pending, which stays
            // false. A null state throws NullPointerException at the first read.
            this.online = false;
            this.type = 0;
            this.subType = 0;
            this.forced = false;
            this.notifying = true;
            this.pending = false;
            this.online = state.online;
            this.type = state.type;
            this.subType = state.subType;
            this.forced = state.forced;
            this.notifying = state.notifying;
        }

        /**
         * Setters mutate this instance and return it for chaining. An instance held elsewhere sees
         * the change, so copy it first if it is shared.
         */
        public OnlineState setOnline(boolean on) {
            online = on;
            return this;
        }

        public OnlineState setType(int t) {
            type = t;
            return this;
        }

        public OnlineState setSubType(int s) {
            subType = s;
            return this;
        }

        public OnlineState setForced(boolean f) {
            forced = f;
            return this;
        }

        public OnlineState setNotifying(boolean flag) {
            notifying = flag;
            return this;
        }

        public OnlineState setPending(boolean pending) {
            this.pending = pending;
            return this;
        }

        public boolean isOnline() {
            return online;
        }

        public int getType() {
            return type;
        }

        public int getSubType() {
            return subType;
        }

        public boolean isForced() {
            return forced;
        }

        public boolean isNotifying() {
            return notifying;
        }

        public boolean isPending() {
            return pending;
        }

        public static OnlineState online() {
            return new OnlineState().setOnline(true).setType(1).setSubType(1);
        }

        /**
         * Sets forced but leaves online false. Callers must not read isOnline() as true for this
         * state.
         */
        public static OnlineState forced() {
            return new OnlineState().setForced(true).setType(1).setSubType(21);
        }

        /**
         * The only factory that turns notifying off. Every other factory keeps the default of
         * true.
         */
        public static OnlineState type1Sub20() {
            return new OnlineState().setNotifying(false).setType(1).setSubType(20);
        }

        public static OnlineState onlineType1Sub3() {
            return new OnlineState().setOnline(true).setType(1).setSubType(3);
        }

        public static OnlineState onlineType1Sub4() {
            return new OnlineState().setOnline(true).setType(1).setSubType(4);
        }

        /**
         * Only type and subType are set. online, forced and pending keep their defaults.
         */
        public static OnlineState type0(int i) {
            return new OnlineState().setType(0).setSubType(i);
        }

        public static OnlineState type1Sub0() {
            return new OnlineState().setType(1).setSubType(0);
        }

        public static OnlineState type1Sub12() {
            return new OnlineState().setType(1).setSubType(12);
        }

        public static OnlineState type1Sub13() {
            return new OnlineState().setType(1).setSubType(13);
        }

        public static OnlineState type1Sub22() {
            return new OnlineState().setType(1).setSubType(22);
        }

        public static OnlineState type3(int i) {
            return new OnlineState().setType(3).setSubType(i);
        }

        /**
         * Builds the same state as type3(i).
         */
        public static OnlineState type3Alt(int i) {
            return new OnlineState().setType(3).setSubType(i);
        }

        public static OnlineState type4(int i) {
            return new OnlineState().setType(4).setSubType(i);
        }

        /**
         * Builds the same state as type4(i).
         */
        public static OnlineState type4Alt(int i) {
            return new OnlineState().setType(4).setSubType(i);
        }

        public static OnlineState type2(int i) {
            return new OnlineState().setType(2).setSubType(i);
        }

        /**
         * Returns a new instance, leaving the argument unchanged. The copy constructor clears
         * pending, so this is the only step that sets it.
         */
        public static OnlineState copyPending(OnlineState state) {
            return new OnlineState(state).setPending(true);
        }
    }

    interface OnlineStateListener {
        void onStateChanged(boolean onOrOff, Bundle result);

        void onStateFailed(boolean onOrOff, Bundle result);
    }

    /**
     * No-op implementations, so a listener overrides only the callbacks it needs.
     */
    class OnlineStateAdapter implements OnlineStateListener {
        @Override
        public void onStateChanged(boolean onOrOff, Bundle result) {}

        @Override
        public void onStateFailed(boolean onOrOff, Bundle result) {}
    }

    interface OfflineResponseListener extends OnlineStateListener {
        void onAccepted(boolean permitted);

        void onRejected(boolean permitted);
    }

    /**
     * Adds no-op accept and reject callbacks on top of the no-op state callbacks.
     */
    class OfflineResponseAdapter extends OnlineStateAdapter implements OfflineResponseListener {
        @Override
        public void onAccepted(boolean permitted) {}

        @Override
        public void onRejected(boolean permitted) {}
    }

    interface OnlineStatusAccessor {
        boolean isOnline();

        void setOnline(boolean on);
    }

    interface ExclusiveListener {}

    interface InitialStateListener extends OnlineStateListener {}
}
