/*
 * Declares the in-trip recording contract. A RecordStateManager starts and stops recording and
 * notifies RecordEventListener instances. A PopupPositionProvider puts the recording icon on an
 * activity, and AudioRecordConfig holds recorder settings parsed from backend JSON. The default
 * startRecord attaches the icon before recording starts, and stopRecord stops before detaching it.
 * RecordController layers microphone-sharing defaults on the state manager, and
 * getRecordController exposes it only when the implementation's manager is one.
 * RecordEventListener defaults turn recorder events into onPaused and onResumed for listeners that
 * only share the microphone.
 */
package com.didi.sdk.business.api;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import com.didi.sdk.business.api.serving.order.ServingOrderInfo;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.Arrays;

/**
 * In-trip audio recording, as ServiceRegistry registers it (audiorecorder.RecordServiceProviderImpl).
 * One shape: what the implementation overrides, with the callers' startRecord/stopRecord on an
 * activity as default methods.
 */
public interface RecordServiceProvider {
    /**
     * The callback the implementation calls with the order once recording can begin for it.
     */
    void setRecordReadyCallback(RecordReadyCallback callback);

    RecordStateManager getRecordStateManager();

    /**
     * Current recorder settings; the shape is AudioRecordConfig below, from parse or defaults.
     */
    AudioRecordConfig getConfig();

    RecordDelegate getRecordDelegate();

    RecordErrorListener getRecordErrorListener();

    PopupPositionProvider getPopupPositionProvider();

    /** The order being recorded, or null. */
    ServingOrderInfo getServingOrder();

    /** Whether recording may run (permission granted and enabled by the backend). */
    boolean isRecordAvailable();

    /** The driver accepted the recording protocol. */
    void onProtocolConfirmed();

    /** Whether the driver has confirmed the recording protocol. */
    boolean isProtocolConfirmed();

    /** Shows the recording icon in activity at position, and starts recording. */
    default void startRecord(Activity activity, PopupPositionProvider.PopupPosition position) {
        // The icon is attached before recording begins, so the on-screen indicator is already
        // there when the microphone opens. stopRecord reverses the order.
        getPopupPositionProvider().attachGuardIconWithParams(activity, position);
        getRecordStateManager().startRecord();
    }

    /** Stops recording and takes the icon off activity. */
    default void stopRecord(Activity activity) {
        // Recording stops first and the icon goes last, so the indicator never disappears while
        // recording is still running.
        getRecordStateManager().stopRecord();
        getPopupPositionProvider().detachGuardIcon(activity);
    }

    /** Starts and stops recording, and tells listeners. */
    interface RecordStateManager {
        boolean isRecording();

        void startRecord();

        void stopRecord();

        void addRecordEventListener(RecordEventListener listener);

        void removeRecordEventListener(RecordEventListener listener);
    }

    /** The same, under the name some callers use. */
    interface RecordController extends RecordStateManager {
        /** Frees the microphone (stops a recording in progress). */
        default void release() {
            // Only stops when recording, so calling release on an idle recorder sends no stop and
            // its listeners hear nothing.
            if (isRecording()) {
                stopRecord();
            }
        }

        /** The microphone is taken by a recording. */
        default boolean isBusy() {
            return isRecording();
        }

        default void addListener(RecordEventListener listener) {
            addRecordEventListener(listener);
        }

        default void removeListener(RecordEventListener listener) {
            removeRecordEventListener(listener);
        }

        /** Frees the microphone (listeners hear it); a recorder that can pause pauses instead. */
        default void interrupt() {
            // By default this is a plain stop; a recorder that can pause has to override it.
            stopRecord();
        }

        /** Goes on recording after interrupt(). */
        default void resume() {
            // By default this calls startRecord, so after the default interrupt it begins a new
            // recording rather than continuing the stopped one.
            startRecord();
        }

        /** Told when recording goes on after the trip (prolonged mode); it is logged. */
        default void onProlongedRecordStart(android.content.Context context) {
            // The context argument is not used by this default; only the log line is written.
            Logger2.getInstance().info("RecordController", "prolonged recording started");
        }
    }

    /** The recording state as a controller the microphone can be asked back from. */
    default RecordController getRecordController() {
        // Callers get null whenever the manager is a plain RecordStateManager, so they must check
        // before calling release or interrupt.
        RecordStateManager m = getRecordStateManager();
        return m instanceof RecordController ? (RecordController) m : null;
    }

    /**
     * Told of the recorder's state. A listener that only shares the microphone (the web page's
     * voice customer service) hears it as: recording holds its calls (onPaused), a paused or
     * stopped recorder lets them go (onResumed).
     */
    interface RecordEventListener {
        /**
         * Start and resume both map to onPaused, and pause and stop both map to onResumed. A
         * listener overriding only those two sees start, then pause, then resume, then stop as
         * paused, resumed, paused, resumed.
         */
        default void onRecordStart() {
            onPaused();
        }

        default void onRecordPause() {
            onResumed();
        }

        default void onRecordResume() {
            onPaused();
        }

        default void onRecordStop() {
            onResumed();
        }

        default void onPaused() {
        }

        default void onResumed() {
        }

        /**
         * Empty hooks; none of the defaults above calls them, so an implementation that wants them
         * must call them itself.
         */
        default void pauseCalls() {
        }

        default void resumeCalls() {
        }
    }

    interface RecordStateCallback {
        /**
         * Only an int code is passed, with no order or record id.
         */
        void onError(int errCode);
    }

    /** Reports a recording error. */
    interface RecordErrorListener {
        /**
         * The error code is paired with the id of the affected recording.
         */
        void report(int errorCode, String recordId);
    }

    /** Told when an order is ready to be recorded. */
    interface RecordReadyCallback {
        void onRecordReady(ServingOrderInfo order);
    }

    /** Auto-start of recording with the order. */
    interface RecordDelegate {
        /**
         * Whether recording starts on its own with the order; turnOffAutoStart switches that off,
         * and start and stop drive it directly.
         */
        boolean isAutoStart();

        void turnOffAutoStart();

        void start();

        void stop();
    }

    /** The recording icon on a page. */
    interface PopupPositionProvider {
        void attachGuardIcon(Activity activity);

        /**
         * The plain attachGuardIcon has no position, so the provider's own placement applies
         * there.
         */
        void attachGuardIconWithParams(Activity activity, PopupPosition position);

        void detachGuardIcon(Activity activity);

        /** Where the icon sits (x, y, mode) and the region it may move in. */
        class PopupPosition {
            /**
             * Defaults to the bottom-end corner; x, y and mode start at 0 until the builder sets
             * them.
             */
            protected int gravity = Gravity.END | Gravity.BOTTOM;
            protected int x;
            protected int y;
            protected int mode;
            /**
             * Null until set; Builder.build fills it with the full-screen rectangle when still
             * null.
             */
            protected Rect activeRegion;

            public int getGravity() { return gravity; }
            public int getX() { return x; }
            public int getY() { return y; }
            public int getMode() { return mode; }
            public Rect getActiveRegion() { return activeRegion; }

            /** The position itself, where a provider's position is expected. */
            public PopupPosition asProvider() {
                return this;
            }

            @Override
            public String toString() {
                return "PopupPosition{gravity=" + gravity + ", x=" + x + ", y=" + y + ", mode=" + mode + ", region=" + activeRegion + '}';
            }

            static Rect defaultRegion() {
                // Uses the system resources' metrics, so the rectangle is the whole display in
                // pixels, not the activity window.
                DisplayMetrics m = Resources.getSystem().getDisplayMetrics();
                return new Rect(0, 0, m.widthPixels, m.heightPixels);
            }

            public static class Builder {
                /**
                 * The position is made once, when the builder is constructed, through the
                 * overridable create(), which is how the subclass builder produces a
                 * RecordPopupPosition. build returns this same object each time, so setters called
                 * after build still change the built position.
                 */
                protected PopupPosition p = create();

                protected PopupPosition create() {
                    return new PopupPosition();
                }

                public Builder setPosition(int x, int y, int mode) {
                    p.x = x;
                    p.y = y;
                    p.mode = mode;
                    return this;
                }

                public Builder setActiveRegion(Rect rect) {
                    p.activeRegion = rect;
                    return this;
                }

                public Builder useDefaultRegion() {
                    return setActiveRegion(defaultRegion());
                }

                public Builder defaultArea() {
                    return useDefaultRegion();
                }

                public PopupPosition build() {
                    // Only fills the region when unset; a region given through setActiveRegion,
                    // even an empty Rect, is kept.
                    if (p.activeRegion == null) p.activeRegion = defaultRegion();
                    return p;
                }
            }
        }
    }

    /** The icon position under the names GuardIconAttachHelper uses. */
    final class PopupConfig {
        private PopupConfig() {
        }

        /**
         * Adds the other accessor names over the same fields: area is the active region and
         * location mode is mode.
         */
        public static class RecordPopupPosition extends PopupPositionProvider.PopupPosition {
            public Rect getArea() { return getActiveRegion(); }
            public int getLocationMode() { return getMode(); }

            public static class PopupPositionBuilder extends PopupPositionProvider.PopupPosition.Builder {
                /**
                 * Overriding create() makes the builder's position a RecordPopupPosition from the
                 * start, which the cast in build relies on.
                 */
                @Override
                protected PopupPositionProvider.PopupPosition create() {
                    return new RecordPopupPosition();
                }

                @Override
                public PopupPositionBuilder setPosition(int x, int y, int mode) {
                    super.setPosition(x, y, mode);
                    return this;
                }

                @Override
                public PopupPositionBuilder setActiveRegion(Rect rect) {
                    super.setActiveRegion(rect);
                    return this;
                }

                @Override
                public PopupPositionBuilder useDefaultRegion() {
                    super.useDefaultRegion();
                    return this;
                }

                @Override
                public PopupPositionBuilder defaultArea() {
                    super.defaultArea();
                    return this;
                }

                @Override
                public RecordPopupPosition build() {
                    // The cast succeeds because create() above made p a RecordPopupPosition.
                    return (RecordPopupPosition) super.build();
                }
            }
        }
    }

    /**
     * Gson maps the backend's snake_case keys to these private fields; keys absent from the JSON
     * leave ints 0 and strings null, not the values from defaults().
     */
    class AudioRecordConfig {
        @SerializedName("upload_url")
        private String mUploadUrl;

        @SerializedName("max_retry")
        private int mMaxUploadRetry;

        @SerializedName("max_save_day")
        private int mAudioExpiredDay;

        @SerializedName("auto_split_length")
        private int mAudioSegmentLen;

        @SerializedName("guard_travel_split_length")
        private int mGuardTravelTimeSplit;

        @SerializedName("sensitive_words_upload_url")
        private String mSensitiveWordsUploadUrl;

        @SerializedName("microphone_no_response_time")
        private int mGrantPermisTimeout;

        @SerializedName("prolonged_duration")
        private int mProlongedRecordTime;

        @SerializedName("prolonged_duration2")
        private int mProlongedRecordTime2;

        @SerializedName("microphone_block")
        private MicrophoneBlock mMicrophoneBlock;

        /**
         * Refuses the main thread with IllegalStateException and empty or null text with
         * NullPointerException. Malformed JSON is logged and gives null rather than an exception,
         * so callers must handle a null result as well as the two throws.
         */
        public static AudioRecordConfig parse(String jsonStr) throws NullPointerException, JsonParseException {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                throw new IllegalStateException("Failed to create AudioRecordConfig instance, shouldn't be invoke in main-thread.");
            }
            if (TextUtils.isEmpty(jsonStr)) {
                throw new NullPointerException("Failed to create AudioRecordConfig instance, because of empty jsonStr.");
            }

            AudioRecordConfig config = null;
            try {
                config = new Gson().fromJson(jsonStr, AudioRecordConfig.class);
            } catch (JsonParseException e) {
                Log.w("AudioRecordConfig", "Failed to parse AudioRecordConfig.", e);
            }
            return config;
        }

        /**
         * The numbers are stored as given: segment 5, keep 14 days, travel split 30, 5 retries,
         * permission timeout 180 seconds, prolonged time 600 seconds. Through the getters below
         * the timeout reads 180000 and the prolonged time 600000. prolonged_duration2 and
         * microphone_block are left at 0 and null.
         */
        public static AudioRecordConfig defaults() {
            AudioRecordConfig config = new AudioRecordConfig();
            config.setAudioSegmentLen(5);
            config.setAudioExpiredDay(14);
            config.setGuardTravelTimeSplit(30);
            config.setMaxUploadRetry(5);
            config.setGrantPermisTimeout(3 * 60);
            config.setProlongedRecordTime(10 * 60);
            config.setUploadUrl(null);
            config.setSensitiveWordsUploadUrl(null);
            return config;
        }

        public String getUploadUrl() {
            return mUploadUrl;
        }

        public void setUploadUrl(String uploadUrl) {
            mUploadUrl = uploadUrl;
        }

        public int getMaxUploadRetry() {
            return mMaxUploadRetry;
        }

        public void setMaxUploadRetry(int maxUploadRetry) {
            mMaxUploadRetry = maxUploadRetry;
        }

        public int getAudioExpiredDay() {
            return mAudioExpiredDay;
        }

        public void setAudioExpiredDay(int audioExpiredDay) {
            mAudioExpiredDay = audioExpiredDay;
        }

        public int getAudioSegmentLen() {
            return mAudioSegmentLen;
        }

        public void setAudioSegmentLen(int audioSegmentLen) {
            mAudioSegmentLen = audioSegmentLen;
        }

        public void setGuardTravelTimeSplit(int guardTravelTimeSplit) {
            mGuardTravelTimeSplit = guardTravelTimeSplit;
        }

        public int getGuardTravelTimeSplit() {
            return mGuardTravelTimeSplit;
        }

        public String getSensitiveWordsUploadUrl() {
            return mSensitiveWordsUploadUrl;
        }

        public void setSensitiveWordsUploadUrl(String sensitiveWordsUploadUrl) {
            mSensitiveWordsUploadUrl = sensitiveWordsUploadUrl;
        }

        // Stored in seconds, returned in milliseconds
        public int getGrantPermisTimeout() {
            // int multiplication wraps for stored values above 2147483, giving a negative or wrong
            // result instead of an error.
            return mGrantPermisTimeout * 1000;
        }

        public void setGrantPermisTimeout(int grantPermisTimeout) {
            mGrantPermisTimeout = grantPermisTimeout;
        }

        public int getProlongedRecordTime() {
            // The default of 600 stored gives 600000 here; the same int wrap applies above
            // 2147483.
            return mProlongedRecordTime * 1000;
        }

        public void setProlongedRecordTime(int prolongedRecordTime) {
            mProlongedRecordTime = prolongedRecordTime;
        }

        public int getProlongedRecordTime2() {
            // There is no setter, so this is non-zero only when the JSON carries
            // prolonged_duration2; otherwise it returns 0.
            return mProlongedRecordTime2 * 1000;
        }

        @Override
        public String toString() {
            // mGuardTravelTimeSplit and mProlongedRecordTime2 are not in this text, so logs of a
            // config do not show them.
            return "AudioRecordConfig{"
                    + "mUploadUrl='" + mUploadUrl + '\''
                    + ", mMaxUploadRetry=" + mMaxUploadRetry
                    + ", mAudioExpiredDay=" + mAudioExpiredDay
                    + ", mAudioSegmentLen=" + mAudioSegmentLen
                    + ", mSensitiveWordsUploadUrl=" + mSensitiveWordsUploadUrl
                    + ", mGrantPermisTimeout=" + mGrantPermisTimeout
                    + ", mProlongedRecordTime=" + mProlongedRecordTime
                    + ", mMicrophoneBlock=" + mMicrophoneBlock
                    + '}';
        }

        /**
         * Gson fills this from the microphone_block object; a missing time_arr stays null, which
         * Arrays.toString prints as null.
         */
        public static class MicrophoneBlock implements Serializable {
            @SerializedName("text")
            private String mText;

            @SerializedName("tts")
            private String mTts;

            @SerializedName("time_arr")
            private int[] mTimeArr;

            @SerializedName("flag")
            private int mFlag;

            @Override
            public String toString() {
                return "MicrophoneBlock{" +
                        "mText=" + mText +
                        ", mTts=" + mTts +
                        ", mTitmeArr=" + Arrays.toString(mTimeArr) +
                        ", mFlag=" + mFlag +
                        '}';
            }
        }
    }
}
