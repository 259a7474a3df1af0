/*
 * Screen where the user both takes a face photo and passes an EID check before submitting an
 * appeal. The photo arrives as a TakePhotoDoneEvent over the event bus, and the EID outcome
 * arrives through the EidSdk callback. Each path sets its own flag and enables the submit button
 * only if the other flag is already set. Submitting uploads the photo bytes with the
 * EidSubmitParam from the Intent through AppealNetworkManager, then shows a dialog, opens
 * AppealResultAct or shows a toast, depending on the returned code. Done and force-exit bus events
 * close the activity.
 */
package com.didichuxing.diface.appeal.eid;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.sdk.util.ToastHelper;
import com.zenvinia.driver.R;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didichuxing.dfbasesdk.act.DFBaseAct;
import com.didichuxing.dfbasesdk.event.ForceExitEvent;
import com.didichuxing.dfbasesdk.utils.BusUtils;
import com.didichuxing.diface.appeal.internal.AppealDoneEvent;
import com.didichuxing.diface.appeal.internal.AppealExitEvent;
import com.didichuxing.diface.appeal.internal.AppealNetworkManager;
import com.didichuxing.diface.appeal.internal.AppealReporter;
import com.didichuxing.diface.appeal.internal.AppealResultAct;
import com.didichuxing.diface.appeal.internal.PhotoSubmitAct;
import com.didichuxing.diface.appeal.internal.TakePhotoAct;
import com.didichuxing.diface.appeal.internal.TakePhotoDoneEvent;
import com.didichuxing.diface.utils.http.AbsHttpCallback;
import com.didichuxing.diface.utils.http.BaseResult;
import com.didichuxing.security.eid.EidCallback;
import com.didichuxing.security.eid.EidParams;
import com.didichuxing.security.eid.EidResult;
import com.didichuxing.security.eid.EidSdk;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 拍摄人脸照片并完成eid测试,两者均完成后提交按钮被激活
 */
public class PhotoAndEidSubmitAct extends DFBaseAct {

    /**
     * Read from the Intent in initDataFromIntent; supplies the session id, biz code and token for
     * both the EID check and the upload.
     */
    private EidSubmitParam submitParam;
    private ImageView      photoView;
    private ImageView      photoHintView;
    private ImageView      eidResultView;
    private Button         submitButton;
    private ImageView      eidStartView;

    /**
     * Raw image bytes from the last TakePhotoDoneEvent; sent as the single "userImage" file on
     * submit.
     */
    private byte[]  photoData;
    // 标记是否拍照
    private boolean hasPhoto = false;
    /**
     * Set by the EID success callback and cleared on failure; paired with hasPhoto to gate the
     * submit button.
     */
    private boolean eidPassed = false;  // 标记eid测试是否通过

    /**
     * The parameter object is stored as a Serializable extra under "param", the same key
     * initDataFromIntent reads back.
     */
    public static void start(Context context, EidSubmitParam param) {
        Intent intent = new Intent(context, PhotoAndEidSubmitAct.class);
        intent.putExtra("param", param);
        context.startActivity(intent);
    }

    @Override
    protected void initDataFromIntent(Intent intent) {
        submitParam = (EidSubmitParam) intent.getSerializableExtra("param");
    }

    @Override
    protected void initView() {
        // 初始化view
        AppealReporter.report("92");
        TextView tvTitleView = findViewById(R.id.dface_step_title_1);
        TextView tvTitleView2 = findViewById(R.id.dface_step_title_2);
        // PhotoSubmitAct.themeType is a shared static read throughout this screen; any nonzero
        // value switches both step titles to the dark text color.
        if (PhotoSubmitAct.themeType != 0) {
            tvTitleView.setTextColor(getResources().getColor(R.color.dface_face_progress_title_text_dark));
            tvTitleView2.setTextColor(getResources().getColor(R.color.dface_face_progress_title_text_dark));

        }

        photoView = (ImageView) findViewById(R.id.dface_progress_iv_image);
        eidStartView = (ImageView) findViewById(R.id.iv_eid_start);
        eidStartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppealReporter.report("94");
                // The int bizCode is turned into a string for EidParams; from this screen the type
                // is always "1".
                startEidCheck(
                    submitParam.getAppealSessionId(),
                    "1",
                    submitParam.getBizCode() + "",
                    submitParam.getToken());
            }
        });

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppealReporter.report("93");
                // The photo does not come back through an activity result here; it arrives as a
                // TakePhotoDoneEvent handled in onTakePhotoDoneEvent.
                TakePhotoAct.start(PhotoAndEidSubmitAct.this, "face.jpg");
            }
        });

        eidResultView = (ImageView) findViewById(R.id.iv_eid_result);
        photoHintView = (ImageView) findViewById(R.id.dface_progress_iv_hint);
        submitButton = (Button) findViewById(R.id.dface_btn);

        // Themes 0, 1 and 2 each pick a button background; any other value keeps whatever the
        // layout sets.
        if (PhotoSubmitAct.themeType == 0) {
            submitButton.setBackgroundResource(R.drawable.dface_btn_yellow_border_rounded_1);
        } else {
            if (1 == PhotoSubmitAct.themeType) {
                submitButton.setBackgroundResource(R.drawable.dface_btn_yellow_border_rounded_2);
            } else if (2 == PhotoSubmitAct.themeType) {
                submitButton.setBackgroundResource(R.drawable.dface_btn_yellow_border_rounded_3);
            }
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAppeal();
            }
        });
    }

    private void startEidCheck(String appealSessionId, String type, String bizCode, String token) {
        EidParams appealEidParams = new EidParams();
        appealEidParams.appealSessionId = appealSessionId;
        appealEidParams.type = type;
        appealEidParams.bizCode = bizCode;
        appealEidParams.token = token;
        appealEidParams.themeType = PhotoSubmitAct.themeType;

        EidSdk.startEid(this, appealEidParams, new EidCallback() {
            @Override
            public void onSuccess(EidResult response) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("eid_callback", "success");
                AppealReporter.report("95",params);
                // Only theme 0 gets the colored success icon; every other theme gets the gray one.
                eidResultView.setImageResource(PhotoSubmitAct.themeType == 0 ? R.drawable.dface_progress_iv_success : R.drawable.dface_progress_iv_success_gray);
                eidPassed = true;
                // The photo may still be missing, so the button is enabled only when hasPhoto is
                // already true; onTakePhotoDoneEvent covers the reverse order.
                if (hasPhoto) {
                    submitButton.setEnabled(true);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                AppealReporter.report("95",errorCode);
                // A failed retry revokes an earlier pass: the button is disabled even if a photo
                // is present, and the result icon returns to the photo placeholder.
                eidPassed = false;
                submitButton.setEnabled(false);
                eidResultView.setImageResource(R.drawable.dface_progress_iv_photo);
                ToastHelper.show(PhotoAndEidSubmitAct.this, errorMsg);
            }
        });
    }

    /**
     * These subscriptions receive events because useEventBus returns true.
     */
    @Subscribe
    public void onAppealDoneEvent(AppealDoneEvent event) {
        finish();
    }

    @Subscribe
    public void onTakePhotoDoneEvent(TakePhotoDoneEvent event) {
        String path = event.path;
        photoData = event.data;
        // Undecodable bytes give a null Bitmap, and returning then leaves hasPhoto, the button and
        // the preview unchanged.
        Bitmap bitmap = BitmapFactory.decodeByteArray(photoData, 0, photoData.length);
        if (bitmap == null) { //如果未成功获取Bitmap则返回
            return;
        }
        hasPhoto = true;
        if (eidPassed) {
            submitButton.setEnabled(true);
        }
        photoView.setImageBitmap(bitmap);
        photoHintView.setVisibility(View.INVISIBLE);
    }

    @Subscribe
    public void onForceExitEvent(ForceExitEvent event) {
        finish();
    }

    @Override
    protected void onLeftTitleClick() {
        // Broadcasts AppealExitEvent on the bus, then closes this screen.
        BusUtils.post(new AppealExitEvent());
        finish();
    }

    @Override
    protected boolean onBackKeyPressed() {
        // Back posts the same AppealExitEvent as the title button but does not call finish itself.
        BusUtils.post(new AppealExitEvent());
        return false;
    }

    @Override
    protected int getSubtitleRes() {
        return R.string.dface_alert_dialog_title;
    }

    @Override
    protected int getTitleRes() {
        return R.string.dface_template4_title;
    }

    private void submitAppeal() {
        AppealReporter.report("96");
        showLoading(); //显示网络loading
        ArrayList<String> fileKeys = new ArrayList<>();
        // fileKeys and data are parallel lists: index 0 pairs "userImage" with photoData.
        ArrayList data = new ArrayList<>();
        fileKeys.add("userImage");
        data.add(photoData);
        AppealNetworkManager networkManager = new AppealNetworkManager(this);
        networkManager.submit(submitParam, fileKeys, data, new AbsHttpCallback() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                // The cast relies on AppealNetworkManager delivering an EidSubmitResult for this
                // request.
                EidSubmitResult result = (EidSubmitResult) baseResult;
                onResult(result);
            }

            public void onResult(EidSubmitResult result) {
                // The response may arrive after the user has left; returning skips all UI work on
                // an activity that is closing.
                if (isFinishing()) {
                    return;
                }
                hideLoading(); //取消loading

                int errno = result.data.code;
                String errMsg = result.data.message;
                String url = result.data.highlightKeys;
                AppealReporter.report("97", errno);
                // Code 100000 shows the done dialog with highlightKeys as its message, and 100001
                // opens AppealResultAct with errMsg and highlightKeys wrapped in a one-element
                // array. Any other code goes to onFailed, which ignores errMsg and shows the
                // generic network-failure toast.
                if (errno == 100000) {
                    showResultDialog(url);
                } else if (errno == 100001) {
                    String[] urls = new String[]{url};
                    AppealResultAct.start(PhotoAndEidSubmitAct.this, 2, errMsg, urls);
                } else {
                    onFailed(errno, errMsg);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                if (isFinishing()) {
                    return;
                }
                AppealReporter.report("97", errorCode);
                hideLoading(); //取消loading
                //仅提供简单toast提示
                ToastHelper.showWithIcon(PhotoAndEidSubmitAct.this, getString(R.string.dface_appeal_submit_network_failure), R.drawable.dface_progress_iv_gen_success);
            }
        });
    }

    /**
     * Themes 1 and 2 have their own dark icons; theme 0 and any other value use the default icon.
     */
    private int getStatusIconRes() {
        if (1 == PhotoSubmitAct.themeType) {
            return R.drawable.dface_verify_success_icon_colorful_dark;
        } else if (2 == PhotoSubmitAct.themeType) {
            return R.drawable.dface_verify_success_icon_gray_dark;
        }
        return R.drawable.dface_verify_success_icon;
    }

    private void showResultDialog(String tip) {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this);
        // Not cancelable, so only Done closes it; Done posts AppealDoneEvent, which this
        // activity's own subscriber also answers with finish.
        AlertDialogFragment dialog = builder.setIcon(getStatusIconRes())
                .setMessage(tip)
                .setCancelable(false)
                .setPositiveButton(R.string.dface_done, new AlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(AlertDialogFragment dialog, View root) {
                        dialog.dismiss();
                        BusUtils.post(new AppealDoneEvent(true, 1));
                        finish();
                    }
                })
                .setPositiveButtonDefault()
                .create();
        dialog.show(getSupportFragmentManager(), "");
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dface_activity_id_progress;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }
}
