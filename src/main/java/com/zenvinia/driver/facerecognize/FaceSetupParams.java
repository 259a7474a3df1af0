/*
 * Holds the inputs for a face-recognition run, which a builder collects and which Gson can also
 * fill from JSON. A run counts as valid when it has a business code or a non-empty session id. The
 * builder's show() uses the current activity to request camera permission. On a grant it builds
 * the params and passes them to FaceRecognizer.start. On a permanent denial it offers a dialog
 * that opens the app's settings.
 */
package com.zenvinia.driver.facerecognize;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zenvinia.driver.R;
import com.zenvinia.driver.audiorecorder.utils.PermissionUtil;
import com.zenvinia.driver.pages.base.BaseRawActivity;
import com.zenvinia.driver.util.DialogUtil;

import java.io.Serializable;

public final class FaceSetupParams implements Serializable {
    public FaceRecognizer.FaceRecognizeCallback callback;
    @SerializedName("content")
    String guideNotesContent;
    @SerializedName("title")
    String guideNotesTitle;
    @SerializedName("face_session")
    public String sessionId;
    /**
     * -1 marks the business code as unset; isValid treats it that way.
     */
    @SerializedName("biz_code")
    public int bizCode = -1;
    String userInfo;

    /**
     * Outside code gets instances only through the builder.
     */
    private FaceSetupParams() {
    }

    /**
     * Valid when either identifier is present; for example bizCode -1 with an empty sessionId is
     * invalid, while bizCode 3 with no session is valid.
     */
    public boolean isValid() {
        return this.bizCode != -1 || !TextUtils.isEmpty(this.sessionId);
    }

    /**
     * A missing params object is accepted, so only a present but invalid one yields false.
     */
    public static boolean isNullOrValid(FaceSetupParams faceSetupParams) {
        return faceSetupParams == null || faceSetupParams.isValid();
    }

    public static class FaceSetupParamsBuilder {
        private FaceRecognizer.FaceRecognizeCallback callback;
        private int bizCode = -1;
        private String guideNotesContent;
        private String guideNotesTitle;
        private String sessionId;
        private String userInfo;

        public FaceSetupParamsBuilder setBizCode(int i) {
            this.bizCode = i;
            return this;
        }

        public FaceSetupParamsBuilder setSessionId(String str) {
            this.sessionId = str;
            return this;
        }

        public FaceSetupParamsBuilder setUserInfo(String str) {
            this.userInfo = str;
            return this;
        }

        public FaceSetupParamsBuilder setGuideNotesTitle(String str) {
            this.guideNotesTitle = str;
            return this;
        }

        public FaceSetupParamsBuilder setGuideNotesContent(String str) {
            this.guideNotesContent = str;
            return this;
        }

        public FaceSetupParamsBuilder setCallback(FaceRecognizer.FaceRecognizeCallback faceRecognizeCallback) {
            this.callback = faceRecognizeCallback;
            return this;
        }

        /**
         * Copies every builder field as it stands and does not check isValid.
         */
        public FaceSetupParams build() {
            FaceSetupParams faceSetupParams = new FaceSetupParams();
            faceSetupParams.bizCode = this.bizCode;
            faceSetupParams.sessionId = this.sessionId;
            faceSetupParams.userInfo = this.userInfo;
            faceSetupParams.guideNotesTitle = this.guideNotesTitle;
            faceSetupParams.guideNotesContent = this.guideNotesContent;
            faceSetupParams.callback = this.callback;
            return faceSetupParams;
        }

        /**
         * Without a current activity nothing happens and the callback is never called.
         */
        public void show() {
            BaseRawActivity activity = BaseRawActivity.getCurrentActivity();
            if (activity != null) {
                requestPermissions(activity);
            }
        }

        private void requestPermissions(Activity activity) {
            PermissionUtil.requestCamera(activity, new PermissionUtil.PermissionCallback() {
                @Override
                public void onGranted(Activity activity, String str) {
                    // build runs when permission is granted, so setters called after show but
                    // before the grant still take effect.
                    FaceRecognizer.start(FaceSetupParamsBuilder.this.build());
                }

                @Override
                public void onDenied(Activity activity, String str, boolean neverAskAgain) {
                    if (activity != null) {
                        showPermissionDeniedDialog(activity, neverAskAgain);
                    }
                }
            });
        }

        /**
         * An ordinary denial shows nothing; only a "never ask again" denial shows the dialog,
         * since only the settings screen can grant the permission then.
         */
        private void showPermissionDeniedDialog(final Activity activity, boolean neverAskAgain) {
            if (neverAskAgain) {
                DialogUtil.showConfirmDialog(activity, activity.getString(R.string.driver_facerecognizer_permission_denied), false, new DialogUtil.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        DialogUtil.openAppSettings(activity);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        }
    }
}
