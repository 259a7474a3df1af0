/*
 * Holds the recorder's upload, retention, segment, timing and microphone-busy settings. They are
 * filled either by Gson from a JSON string in fromJson2 or with fixed values in createDefault.
 * Each field maps to a JSON key through its SerializedName annotation. The two timing values are
 * stored in seconds and converted to milliseconds by their getters. Parsing must run off the main
 * thread, and it returns null instead of throwing when the JSON cannot be parsed.
 */
package com.didi.sdk.business.audiorecorder;

import android.os.Looper;
import android.text.TextUtils;

import com.didi.sdk.foundation.logger.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

/**
 * AudioRecord录制开启、录制过程中、结束时等操作参数
 */
public class AudioRecordConfig {


    /**
     * 文件上传的url
     */
    @SerializedName("upload_url")
    private String mUploadUrl;

    /**
     * 文件上传最大重试次数
     */
    @SerializedName("max_retry")
    private int mMaxUploadRetry;

    /**
     * 音频文件的过期天数
     */
    @SerializedName("max_save_day")
    private int mAudioExpiredDay;


    /**
     *音频文件分割长度
     */
    @SerializedName("auto_split_length")
    private int mAudioSegmentLen;

    /**
     * 录音中检测到敏感词之后，需要 录音文件需要上传的url在这
     */
    @SerializedName("sensitive_words_upload_url")
    private String mSensitiveWordsUploadUrl;

    /**
     * 麦克风未连续上报时间  单位:s
     */
    @SerializedName("microphone_no_response_time")
    private int mGrantPermisTimeout;

    /**
     * 开启上报持续录制时间  单位:s
     */
    @SerializedName("prolonged_duration")
    private int mProlongedRecordTime;

    /**
     * 麦克风被占用的提示
     */
    @SerializedName("microphone_block")
    private MicrophoneBlock mMicrophoneBlock;

    /**
     * Parsed from the microphone_block key. It has no getters, so its values only show up through
     * toString.
     */
    public static class MicrophoneBlock implements Serializable {

        /**
         * text
         */
        @SerializedName("text")
        private String mText;
        /**
         * tts
         */
        @SerializedName("tts")
        private String mTts;
        /**
         * time_arr
         */
        @SerializedName("time_arr")
        private int[] mTimeArr;
        /**
         * flag
         */
        @SerializedName("flag")
        private int mFlag;

        /**
         * Arrays.toString prints the time array element by element, and prints null when the key
         * was absent from the JSON.
         */
        @Override
        public String toString() {
            return "MicrophoneBlock{" +
                    "mText=" + mText +
                    ", mTts=" + mTts +
                    ", mTitmeArr=" + Arrays.toString(mTimeArr) +
                    ", mFlag=" + mFlag +
                    "}";
        }
    }

    /**
     * The main-thread check comes first, so on the UI thread even an empty string fails with
     * IllegalStateException. A null or empty string throws NullPointerException. A Gson parse
     * failure is logged and yields null, so callers must handle a null result. Keys missing from
     * the JSON leave their fields at 0 or null, not at the createDefault values.
     */
    public static AudioRecordConfig fromJson2(String jsonStr) throws NullPointerException, JsonParseException {
        AudioRecordConfig config = null;

        // Looper.myLooper() equals the main looper only on the UI thread; a worker thread without
        // a looper gets null here and passes the check.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new IllegalStateException("Failed to create AudioRecordConfig instance, shouldn't be invoke in main-thread.");
        }

        if (TextUtils.isEmpty(jsonStr)) {
            throw new NullPointerException("Failed to create AudioRecordConfig instance, because of empty jsonStr.");
        }

        try {
            config = new Gson().fromJson(jsonStr, AudioRecordConfig.class);
        } catch (JsonParseException e) {
            Logger.getLogger().error("AudioRecordConfig", "Failed to parse AudioRecordConfig. " + e);
            config = null;
        }

        return config;
    }



    /**
     * Sets the fallback values: segment length 5, files kept 14 days, 5 upload retries, and 180
     * seconds for both timeouts. With these, getGrantPermisTimeoutMs returns 180 * 1000 = 180000.
     * Both upload URLs and the microphone block stay null.
     */
    public static AudioRecordConfig createDefault() {
        AudioRecordConfig config = new AudioRecordConfig();
        config.setAudioSegmentLen(5);
        config.setAudioExpiredDay(14);
        config.setMaxUploadRetry(5);
        config.setGrantPermisTimeout(180);
        config.setProlongedRecordTime(180);
        config.setUploadUrl(null);
        config.setSensitiveWordsUploadUrl(null);
        return config;
    }

    public String getUploadUrl() {
        return mUploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.mUploadUrl = uploadUrl;
    }

    public int getMaxUploadRetry() {
        return mMaxUploadRetry;
    }

    public void setMaxUploadRetry(int maxUploadRetry) {
        this.mMaxUploadRetry = maxUploadRetry;
    }

    public int getAudioExpiredDay() {
        return mAudioExpiredDay;
    }

    public void setAudioExpiredDay(int audioExpiredDay) {
        this.mAudioExpiredDay = audioExpiredDay;
    }

    public int getAudioSegmentLen() {
        return mAudioSegmentLen;
    }

    public void setAudioSegmentLen(int audioSegmentLen) {
        this.mAudioSegmentLen = audioSegmentLen;
    }

    public String getSensitiveWordsUploadUrl() {
        return mSensitiveWordsUploadUrl;
    }

    public void setSensitiveWordsUploadUrl(String sensitiveWordsUploadUrl) {
        this.mSensitiveWordsUploadUrl = sensitiveWordsUploadUrl;
    }

    /**
     * Stored in seconds and returned in milliseconds by int multiplication, so 180 becomes 180000;
     * a value above 2147483 seconds no longer fits in an int.
     */
    public int getGrantPermisTimeoutMs() {
        return mGrantPermisTimeout * 1000;
    }

    public void setGrantPermisTimeout(int grantPermisTimeout) {
        this.mGrantPermisTimeout = grantPermisTimeout;
    }

    /**
     * Uses the same seconds-to-milliseconds conversion as getGrantPermisTimeoutMs, so 180 gives
     * 180000.
     */
    public int getProlongedRecordTimeMs() {
        return mProlongedRecordTime * 1000;
    }

    public void setProlongedRecordTime(int prolongedRecordTime) {
        this.mProlongedRecordTime = prolongedRecordTime;
    }

    /**
     * Prints the stored seconds, not the millisecond values, and prints the nested block through
     * its own toString.
     */
    @Override
    public String toString() {
        return "AudioRecordConfig{" +
                "mUploadUrl='" + mUploadUrl + '\'' +
                ", mMaxUploadRetry=" + mMaxUploadRetry +
                ", mAudioExpiredDay=" + mAudioExpiredDay +
                ", mAudioSegmentLen=" + mAudioSegmentLen +
                ", mSensitiveWordsUploadUrl=" + mSensitiveWordsUploadUrl +
                ", mGrantPermisTimeout=" + mGrantPermisTimeout +
                ", mProlongedRecordTime=" + mProlongedRecordTime +
                ", mMicrophoneBlock=" + mMicrophoneBlock +
                "}";
    }
}
