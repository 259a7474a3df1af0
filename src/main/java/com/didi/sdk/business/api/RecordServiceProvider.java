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

public interface RecordServiceProvider {

    void init(InitCallback callback);

    void release();

    RecordStrategy getStrategy();

    boolean isRecordingEnabled();

    RecordController getRecordController();

    ErrorListener getErrorListener();

    ServingOrderInfo getServingOrderInfo();

    AudioRecordConfig getConfig();

    LocationProvider getLocationProvider();

    interface InitCallback {
        void onSuccess(RecordServiceProvider recordServiceProvider);
    }

    interface ErrorListener {
        void onError(int code, String msg);
    }

    interface RecordController {
        void addListener(RecordListener l);

        void removeListener(RecordListener l);

        boolean isRecording();

        void start();

        void stop();
    }

    interface RecordListener {
        void onStart();

        void onStop();

        void onPause();

        void onResume();
    }

    interface LocationProvider {
        void show(Activity activity);

        void show(Activity activity, LocationInfo info);

        void hide(Activity activity);

        /**
         * Gravity has no getter and appears only in toString.
         */
        final class LocationInfo {
            private final int gravity;

            private final int x;

            private final int y;

            private int mode;

            private final Rect activeRegion;

            public int getX() {
                return x;
            }

            public int getY() {
                return y;
            }

            public int getMode() {
                return mode;
            }

            public Rect getActiveRegion() {
                return activeRegion;
            }

            @Override
            public String toString() {
                return "LocationProvider{"
                        + "mGravity=" + gravity
                        + ", mX=" + x
                        + ", mY=" + y
                        + ", mMode=" + mode
                        + ", mActiveRegion=" + activeRegion
                        + '}';
            }

            /**
             * Private, so instances come only from Builder. mode is non-final but has no setter.
             */
            private LocationInfo(int gravity, int x, int y, int mode, Rect region) {
                this.gravity = gravity;
                this.x = x;
                this.y = y;
                this.mode = mode;
                activeRegion = region;
            }

            public static class Builder {
                private int gravity;

                private int x;

                private int y;

                private int mode;

                private Rect activeRegion;

                // Whole screen of the default display
                private static final Rect DEFAULT_REGION;

                static {
                    DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
                    DEFAULT_REGION = new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
                }

                public Builder() {
                    // Without setPosition, x, y and mode stay 0.
                    gravity = Gravity.END | Gravity.BOTTOM;
                }

                public Builder setPosition(int x, int y, int mode) {
                    this.x = x;
                    this.y = y;
                    this.mode = mode;
                    return this;
                }

                public Builder setActiveRegion(Rect rect) {
                    activeRegion = rect;
                    return this;
                }

                public Builder useDefaultRegion() {
                    // Every builder that calls this shares one Rect instance. Mutating a region
                    // from getActiveRegion changes it for all of them.
                    return setActiveRegion(DEFAULT_REGION);
                }

                public LocationInfo build() {
                    // A region must be set first through setActiveRegion or useDefaultRegion. The
                    // assert checks this only when assertions are enabled.
                    assert activeRegion != null;
                    return new LocationInfo(gravity, x, y, mode, activeRegion);
                }
            }
        }
    }

    interface ModeCallback {
        void onResult(int mode);
    }

    /**
     * Filled by Gson from the JSON keys. Any key the JSON omits leaves its field at 0 or null. The
     * three duration getters convert seconds to milliseconds.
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
         * Throws IllegalStateException on the main thread and NullPointerException for a null or
         * empty string. Malformed JSON is logged and yields null instead of an exception, and the
         * JSON literal "null" also yields null.
         */
        public static AudioRecordConfig parse(String jsonStr) throws NullPointerException, JsonParseException {
            // The calling thread is checked before the input, so a main-thread call fails even
            // with valid JSON.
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
         * mProlongedRecordTime2 and mMicrophoneBlock are left unset, at 0 and null.
         */
        public static AudioRecordConfig defaults() {
            AudioRecordConfig config = new AudioRecordConfig();
            config.setAudioSegmentLen(5);
            config.setAudioExpiredDay(14);
            config.setGuardTravelTimeSplit(30);
            config.setMaxUploadRetry(5);
            // 3 * 60 = 180 seconds, which getGrantPermisTimeout returns as 180000 ms.
            config.setGrantPermisTimeout(3 * 60);
            // 10 * 60 = 600 seconds, returned as 600000 ms.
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
            return mGrantPermisTimeout * 1000;
        }

        public void setGrantPermisTimeout(int grantPermisTimeout) {
            mGrantPermisTimeout = grantPermisTimeout;
        }

        /**
         * Stored in seconds and returned in milliseconds, for example 600 becomes 600000. Values
         * above 2147483 seconds overflow int.
         */
        public int getProlongedRecordTime() {
            return mProlongedRecordTime * 1000;
        }

        public void setProlongedRecordTime(int prolongedRecordTime) {
            mProlongedRecordTime = prolongedRecordTime;
        }

        /**
         * Has no setter, so only parsed JSON sets this. defaults() leaves it at 0, and this then
         * returns 0.
         */
        public int getProlongedRecordTime2() {
            return mProlongedRecordTime2 * 1000;
        }

        @Override
        public String toString() {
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

    /**
     * Subclasses receive the preference value at construction and read it through the protected
     * field.
     */
    abstract class RecordStrategy {

        protected PreferenceStore.PreferenceValue preference;

        public RecordStrategy(PreferenceStore.PreferenceValue preference) {
            this.preference = preference;
        }

        public abstract void start();

        public abstract boolean isActive();

        public abstract void release();

        public abstract void reset();

        public abstract boolean canRecord();
    }
}
