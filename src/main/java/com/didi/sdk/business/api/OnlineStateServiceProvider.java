/*
 * Declares the contract for the driver's online state, the request objects callers build for it,
 * and the Gson-mapped backend replies. Callers build an OnlineStateOption through its static
 * factories and hand it to setOnlineState or startOff. The outcome comes back as a
 * SetOnlineStatusResponse passed to onStartOffResult, onEndOffResult or handleResponse. Status
 * queries map to GetOnlineStatusResponse. The listener interfaces, the OnlineStateMarker and the
 * OnlineStatusAccessor are the shapes the implementation and its callers use to share the state
 * and whether the go-offline dialog is showing.
 */
package com.didi.sdk.business.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The driver's online state (taking orders or not), as ServiceRegistry registers it
 * (carstatus.OnlineStateServiceProviderImpl). OnlineStateManager forwards to it. Going online
 * ("start off") and offline ("end off") are requests to the backend; listeners hear the result
 * through onOnline / onOffline.
 */
public interface OnlineStateServiceProvider {
    /**
     * Declared separately from isOffline; nothing here makes the two exact opposites, so callers
     * should ask the one they mean.
     */
    boolean isOnline();

    boolean isOffline();

    /** True while a go-offline request is running. */
    boolean isOffRequesting();

    /** Asks the backend for the state; listeners hear a change. */
    void queryOnlineStatus();

    /** Requests going online; false when refused at once (signed out or already online). */
    boolean startOff();

    /** Requests the given state (going offline with its scene); true when refused (signed out). */
    boolean setOnlineState(OnlineState setting);

    /** The last state requested through setOnlineState. */
    OnlineState getOnlineState();

    void addListener(OnlineStateListener listener);

    void removeListener(OnlineStateListener listener);

    /**
     * Hands out the shared flag for the go-offline confirmation dialog, so code that shows or
     * hides that dialog can set it.
     */
    OnlineStatusAccessor getStatusAccessor();

    /** Handles a SetOnlineStatusResponse that arrived elsewhere; false for anything else. */
    boolean handleResponse(Object response);

    /**
     * Receives the outcome of a go-online request; result carries errno, errmsg and any prompt,
     * intervention or interception data from the backend.
     */
    void onStartOffResult(boolean success, SetOnlineStatusResponse result);

    /**
     * Receives the outcome of a go-offline request, with the same response shape as going online.
     */
    void onEndOffResult(boolean quit, SetOnlineStatusResponse result);

    class GetOnlineStatusResponse {
        @SerializedName("errno")
        public int errno;

        @SerializedName("errmsg")
        public String errmsg;

        /**
         * An int, not a boolean: OnlineState.fromValue treats only 1 as online, so a missing key
         * (0) or any other number reads as offline.
         */
        @SerializedName("is_online")
        public int isOnline;

        @SerializedName("is_record_permission")
        public int isRecordPermission;

        /**
         * Reuses the interception payload type of SetOnlineStatusResponse, so a query reply can
         * carry the same dialog data as a change reply.
         */
        @SerializedName("data")
        public SetOnlineStatusResponse.InterceptData interceptData;

        @Override
        public String toString() {
            // interceptData is not included, so logged text of this object never shows the
            // interception payload.
            return "GetOnlineStatusResponse{" +
                    "errno=" + errno +
                    ", errmsg='" + errmsg + '\'' +
                    ", isOnline=" + isOnline +
                    ", isRecordPermission=" + isRecordPermission +
                    '}';
        }
    }

    /**
     * Serializable with a fixed serialVersionUID of 1, so stored or passed copies stay readable
     * while the field set is compatible. The nested non-static classes each keep a hidden
     * reference to their enclosing instance, which Java serialization writes along with them.
     */
    class SetOnlineStatusResponse implements Serializable {

        private static final long serialVersionUID = 1L;

        @SerializedName("errno")
        public int errno;

        @SerializedName("errmsg")
        public String errmsg;

        /**
         * The JSON key prompt_url fills a field named for a service protocol URL; renaming the
         * field is harmless, changing the annotation breaks parsing.
         */
        @SerializedName("prompt_url")
        public String serviceProtocolUrl;

        @SerializedName("auth_data")
        public SetOnlineStatusData data;

        /**
         * Filled only when the reply has a prompt_data object; otherwise it stays null and readers
         * must check before use.
         */
        @SerializedName("prompt_data")
        public StartOffInterveneData startOffInterveneData;

        @SerializedName("remind_data")
        public OffInterveneData offInterveneData;

        /**
         * The JSON key is the generic data, shared with GetOnlineStatusResponse.
         */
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
             * The JSON key is bottom_image_url, though the field is named for an envelope image;
             * parsing follows the annotation.
             */
            @SerializedName("bottom_image_url")
            public String red_envelopes_image_url;

            /**
             * An int flag from JSON; a missing key leaves it 0.
             */
            @SerializedName("is_reward")
            public int is_reward;

            @SerializedName("rights_recommend")
            public ArrayList<RightsRecommend> rightsRecommend;

            @SerializedName("button_continue")
            public String button_continue;

            @SerializedName("button_cancel")
            public String button_cancel;
        }

        /**
         * Both Parcelable and Serializable, so it can go into an Intent or Bundle either way. The
         * Parcel form carries eight fields and leaves out logData, so a copy rebuilt from a Parcel
         * has logData null while a Java-serialized copy keeps it.
         */
        public static class RightsRecommend implements Parcelable, Serializable {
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
             * Reads must follow the exact order writeToParcel writes: URL, ratio, then six
             * strings. Swapping any two strings silently mixes fields, and moving the float shifts
             * every later read.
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

            /**
             * Android's Parcelable machinery looks up this static CREATOR field by name to rebuild
             * instances; without it, unparcelling fails.
             */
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
                // 0 says the parcel holds no file descriptors.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Write order is the contract for the Parcel constructor above; a new field has to
                // be added at the same position in both.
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

        /**
         * Inner (non-static) class; need_verify is an int flag and phone has no annotation, so
         * Gson maps it from a key named phone.
         */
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

        /**
         * lat and lng are doubles; when desLocation is present but a key is missing, that
         * coordinate reads 0.0, not null.
         */
        public class DesLocation implements Serializable {
            @SerializedName("lat")
            public double lat;

            @SerializedName("lng")
            public double lng;
        }
    }

    /**
     * A requested state: online or not, and for going offline the mode, scene (why), filter,
     * destination, time and extras the backend's check gets.
     */
    class OnlineState implements Serializable {
        /**
         * OFFLINE 0 and ONLINE 1 are the int forms used by getValue and fromValue; getValue on a
         * state built by fromValue(1) returns 1, on fromValue(7) returns 0.
         */
        public static final int OFFLINE = 0;
        public static final int ONLINE = 1;

        protected boolean online;
        protected int mode;
        protected int scene;
        protected String filter;
        protected String destination;
        protected long time;
        protected boolean forced;
        /**
         * Defaults to true, so any state built without setShowDialog(false) asks for the
         * confirmation dialog.
         */
        protected boolean showDialog = true;
        protected String source;
        /**
         * transient, so Java serialization drops the Bundle and a deserialized state has extra
         * null.
         */
        protected transient Bundle extra;

        public OnlineState() {
        }

        public boolean isOnline() { return online; }
        public int getMode() { return mode; }
        public int getScene() { return scene; }
        public String getFilter() { return filter; }
        public String getDestination() { return destination; }
        public long getTime() { return time; }
        public Bundle getExtra() { return extra; }
        public boolean isForced() { return forced; }
        public boolean isShowDialog() { return showDialog; }
        public String getSource() { return source; }
        public int getValue() { return online ? ONLINE : OFFLINE; }

        /**
         * Each setter returns this, typed as OnlineState, which is why the subclass factories
         * below cast the chain back to OnlineStateOption.
         */
        public OnlineState setOnline(boolean on) { online = on; return this; }
        public OnlineState setMode(int m) { mode = m; return this; }
        public OnlineState setScene(int s) { scene = s; return this; }
        public OnlineState setFilter(String f) { filter = f; return this; }
        public OnlineState setDestination(String d) { destination = d; return this; }
        public OnlineState setTime(long t) { time = t; return this; }
        public OnlineState setExtra(Bundle e) { extra = e; return this; }
        public OnlineState setForced(boolean f) { forced = f; return this; }
        public OnlineState setShowDialog(boolean s) { showDialog = s; return this; }
        public OnlineState setSource(String s) { source = s; return this; }

        /**
         * Builds an OnlineStateOption, not a plain OnlineState, so every state from these
         * factories has the subclass as its runtime type.
         */
        public static OnlineState online() { return new OnlineStateOption().setOnline(true); }
        public static OnlineState offline() { return new OnlineStateOption().setOnline(false); }
        /**
         * The default is offline with all other fields at their defaults (scene 0, not forced,
         * dialog shown).
         */
        public static OnlineState defaultState() { return offline(); }

        /** 1 is online, anything else offline. */
        public static OnlineState fromValue(int value) { return value == ONLINE ? online() : offline(); }
    }

    /** The requested-state type callers build; the factories name common requests. */
    class OnlineStateOption extends OnlineState {
        /**
         * These five factories each return a blank option: offline, mode and scene 0, not forced,
         * dialog shown, no source.
         */
        public static OnlineStateOption create() { return new OnlineStateOption(); }
        public static OnlineStateOption createDefault() { return new OnlineStateOption(); }
        public static OnlineStateOption defaultOption() { return new OnlineStateOption(); }
        public static OnlineStateOption offlineOption() { return new OnlineStateOption(); }
        public static OnlineStateOption endOffState() { return new OnlineStateOption(); }
        /**
         * Despite its name, a factory for a fresh option set to online, not a getter of the
         * current state.
         */
        public static OnlineStateOption getOnlineState() { return (OnlineStateOption) new OnlineStateOption().setOnline(true); }
        /** Going offline without the confirmation dialog, for the given scene. */
        public static OnlineStateOption forced(int scene) { return (OnlineStateOption) new OnlineStateOption().setScene(scene).setForced(true).setShowDialog(false); }
        /** Going offline after the confirmation dialog, for the given scene. */
        public static OnlineStateOption showDialog(int scene) { return (OnlineStateOption) new OnlineStateOption().setScene(scene); }
        /** Going offline because the backend forbids taking orders. */
        public static OnlineStateOption forbidden() { return (OnlineStateOption) new OnlineStateOption().setForced(true).setShowDialog(false); }
        /**
         * An offline option carrying only the source string.
         */
        public static OnlineStateOption source(String source) { return (OnlineStateOption) new OnlineStateOption().setSource(source); }
        /** The opposite of option (or of going online when null). */
        public static OnlineStateOption toggle(OnlineState option) {
            // With a null argument this blank option is returned as is, which is offline.
            OnlineStateOption o = new OnlineStateOption();
            if (option != null) {
                // forced and showDialog are not copied, so the result always has forced false and
                // showDialog true. Toggling forced(3), which is offline, scene 3, forced, no
                // dialog, gives online, scene 3, not forced, dialog shown.
                o.mode = option.mode; o.scene = option.scene; o.filter = option.filter; o.destination = option.destination;
                o.time = option.time; o.extra = option.extra; o.source = option.source; o.online = !option.online;
            }
            return o;
        }
    }

    final class Params {
        private Params() {
        }

        /**
         * The go-offline parameters are a blank option: offline, scene 0, dialog shown.
         */
        public static OnlineStateOption createEndOffParams() { return OnlineStateOption.endOffState(); }
    }

    final class EventType {
        private EventType() {
        }

        /** Going offline because of a pushed event of that type (its scene). */
        public static OnlineStateOption createOfflineOption(int eventType) { return OnlineStateOption.showDialog(eventType); }
    }

    /** States other parts report to the online state (recording permission). */
    final class States {
        /**
         * The only state code defined; the private constructor keeps values to those the factories
         * make.
         */
        public static final int RECORD_PERMISSION_DENIED = 1;

        public final int value;

        private States(int value) {
            this.value = value;
        }

        public static States recordPermissionDenied() { return new States(RECORD_PERMISSION_DENIED); }
    }

    /** Hears the online state: online (the request succeeded, or the state was found online) and offline. */
    interface OnlineStateListener {
        /**
         * success tells whether the request worked; extra passes along any Bundle attached to the
         * state.
         */
        void onOnline(boolean success, Bundle extra);

        void onOffline(boolean success, Bundle extra);
    }

    /** Is told the current state as soon as it is added. */
    interface InitialStateListener extends OnlineStateListener {
    }

    /** Stays registered across sign-out. */
    interface ExclusiveListener extends OnlineStateListener {
    }

    /** Also hears failed requests. */
    interface OfflineResponseListener extends OnlineStateListener {
        /**
         * The failed flag is passed through as given; these calls add the failure cases the two
         * base callbacks do not cover.
         */
        void onStartOffFailed(boolean failed);

        void onEndOffFailed(boolean failed);
    }

    /** Hears state changes through OnlineStateManager. */
    interface OnlineStateEventListener {
        /**
         * Receives the new state together with its extra data.
         */
        void onOnlineStateChanged(boolean online, Bundle extra);

        /** The state was read again without changing. */
        default void onStateRefreshed(boolean online, Bundle extra) {
        }
    }

    /** Hears that a change was requested, before the result. */
    interface OnlineStateMarker {
        /**
         * Fires before the backend result, so the value is the requested state and may not become
         * the actual one.
         */
        void onOnlineStateChanging(boolean online, Bundle extra);
    }

    /** Whether the go-offline confirmation dialog is showing. */
    interface OnlineStatusAccessor {
        /**
         * Read and written through getStatusAccessor, so several callers see the same showing
         * flag.
         */
        boolean isInterveneDialogShowing();

        void setInterveneDialogShowing(boolean showing);
    }
}
