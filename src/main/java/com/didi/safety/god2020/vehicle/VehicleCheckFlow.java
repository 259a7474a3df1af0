/*
 * Drives one capture of a vehicle document once the camera or album yields a picture: it checks
 * the picture, shows a preview, uploads the encrypted image and video, and acts on the server's
 * result code. onRecordFinished and onAlbumPicked lead into showPreviewDialog, which builds the
 * preview and after a short delay calls submitData. uploadRequest sends the body, retrying when it
 * fails, and hands accepted responses back to the preview's callback. That callback picks the next
 * screen by code, including VIN confirmation and the rule check handled by this package's listener
 * and callback classes. finishCapture ends a passed capture.
 */
package com.didi.safety.god2020.vehicle;

import com.zenvinia.driver.R;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.didi.safety.god.http.Card;
import com.didi.safety.god.http.EventReporter;
import com.didi.safety.god.http.SafetyHttp;
import com.didi.safety.god.http.UploadResp2;
import com.didi.safety.god.manager.GodManager;
import com.didi.safety.god.manager.ServiceHelper;
import com.didi.safety.god.task.MarkTask;
import com.didi.safety.god.task.WatermarkUtils;
import com.didi.safety.god.ui.DetectionErrorFragment;
import com.didi.safety.god.ui.ImageDetector;
import com.didi.safety.god.ui.SafetyGodProgressFragment;
import com.didi.safety.god.ui.UploadFailedFragment;
import com.didi.safety.god.ui.VideoRecorder;
import com.didi.safety.god.ui.ZoomInImageFragment;
import com.didi.safety.god.util.BitmapUtils;
import com.didi.safety.god.util.CardTypeUtils;
import com.didi.safety.god.util.FileUtils;
import com.didi.safety.god.util.ImageUtils;
import com.didi.safety.god.util.LogUtils;
import com.didi.safety.god2020.api.CarCheckApi;
import com.didi.safety.god2020.ui.RegisterFailedFragment;
import com.didi.safety.god2020.ui.VerifyFailedFragment;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.dialog.ProgressDialogFragment;
import com.didi.sec.algo.AlgoResult;
import com.didichuxing.dfbasesdk.crypto.CryptoUtils;
import com.didichuxing.dfbasesdk.http.body.FilePart;
import com.didichuxing.dfbasesdk.utils.JsonUtils;
import com.didichuxing.dfbasesdk.utils.ThreadUtils;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.security.safecollector.DeviceCollector;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VehicleCheckFlow extends BaseCheckFlow {
    /**
     * Set from the latest upload response and true only for code 100000. When true, the preview's
     * confirm button finishes capture instead of uploading again; each new preview clears it.
     */
    private boolean uploadPassed;
    /**
     * Counts upload retries across both failure paths. It is private and only ever incremented, so
     * the limit of three retries applies to this flow instance as a whole.
     */
    private int retryCount;
    /**
     * When non-empty, prepareVideo skips rewriting the video. showPreviewDialog clears it only
     * after it has called prepareVideo.
     */
    private String videoMd5;
    /**
     * Passed to the register-failed screen and to the customer-service call.
     */
    private String taskId;
    /**
     * Package-visible so RegetVinListener can count reget clicks; showVinConfirm resets it to
     * zero.
     */
    int regetVinCount;

    public VehicleCheckFlow(FragmentActivity activity, View contentView, View footerView, VideoRecorder
            videoSource, Card card, String taskId) {
        super(activity, contentView, footerView, videoSource, card);
        this.taskId = taskId;
    }

    /**
     * Puts the register-failed fragment into the container and adds it to the back stack. Its
     * retry action restarts capture as step 4 with the body as errMsg. It is used for upload code
     * 100005 and rule-check code 100008.
     */
    void showRegisterFailed(final String title, final String body) {
        RegisterFailedFragment failedFragment =
                RegisterFailedFragment.newInstance(title, body, taskId);
        failedFragment.setRetryAction(new Runnable() {
            @Override
            public void run() {
                retakeWithMessage(4, body);
            }
        });
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, failedFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

        // Reporting happens after the commit, so the REGISTERFAIL event carries the same body text
        // the screen shows.
        reportRegisterFail(body);
    }

    private void reportRegisterFail(String errMsg) {
        Map<String, Object> valMap = new HashMap<>();
        valMap.put("cmd", "REGISTERFAIL");
        valMap.put("errMsg", errMsg);
        valMap.put("collectType", card.getCardName());
        EventReporter.report(valMap);
    }

    /**
     * Builds the preview screen for one captured picture and starts its upload. It pauses capture
     * and shows the picture cropped to its rectangle. It wires the zoom, confirm and back controls
     * and prepares the video, then after 300 ms enables confirm and submits. The upload callback
     * defined here receives only responses that uploadRequest accepts, and it chooses the
     * follow-up UI by code.
     */
    private void showPreviewDialog(final VideoRecorder.PicInfo picInfo, final VideoRecorder.PicInfo screen0Info,
                                   final VideoRecorder.PicInfo screen1Info,
                                   final VideoRecorder.VideoInfo videoInfo, ImageDetector.DetectionResult result) {
        pauseCapture();

        final View previewView = activity.getLayoutInflater().inflate(R.layout.safety_god_dialog_preview, null);
        previewView.findViewById(R.id.ivCloseDialog).setOnClickListener(this);
        ImageView previewIV = (ImageView) previewView.findViewById(R.id.ivPreview);
        TextView previewTV = (TextView) previewView.findViewById(R.id.tvPreview);
        final TextView tipsTV = (TextView) previewView.findViewById(R.id.tvPreviewTip);
        View detailView = previewView.findViewById(R.id.llDetailContainer);
        // The detail panel starts hidden; code 100006 and the rule-check failures reveal it.
        detailView.setVisibility(View.GONE);

        // Decodes the full image bytes; picInfo.imageData must be non-null, since its length is
        // read here.
        Bitmap bitmap = BitmapFactory.decodeByteArray(picInfo.imageData, 0, picInfo.imageData.length);
        Bitmap croppedBitmap = bitmap;
        // Crops to the detected rectangle; for example x1=100, y1=50, x2=900, y2=550 gives an
        // 800x500 bitmap. If createBitmap throws on a bad rectangle, the full bitmap is kept.
        if (picInfo.hasRect()) {
            try {
                Bitmap resultBmp = Bitmap.createBitmap(bitmap, picInfo.x1, picInfo.y1, picInfo.x2 - picInfo.x1, picInfo.y2 - picInfo.y1);
                if (resultBmp == null) {
                    resultBmp = bitmap;
                }
                croppedBitmap = resultBmp;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        previewIV.setImageBitmap(croppedBitmap);
        // The uncropped bitmap is recycled only when a separate crop exists, because otherwise the
        // ImageView is displaying it.
        if (bitmap != croppedBitmap) {
            bitmap.recycle();
        }
        // Held final so the zoom click hands this same bitmap to the zoom fragment; clicking the
        // caption's parent opens it over the container.
        final Bitmap previewBitmap = croppedBitmap;
        ((View) previewTV.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportZoomIn();

                ZoomInImageFragment f = ZoomInImageFragment.newInstance();
                f.setImage(previewBitmap);
                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, f);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        final Button nextBtn = (Button) previewView.findViewById(R.id.btnPreviewConfirm);
        final Button backBtn = (Button) previewView.findViewById(R.id.btnPreviewBack);

        // an album picture comes without a video
        final File videoFile = prepareVideo(videoInfo == null ? null : videoInfo.getFile());

        // Receives the data object only after uploadRequest has judged the response a success or
        // pass code. It records whether the upload passed and reshapes the preview for the
        // returned code.
        final RpcService.Callback uploadRespCallback = new RpcService.Callback() {
            @Override
            public void onSuccess(Object value) {
                LogUtils.debug("upload resp callback, value===" + value);
                try {
                    JSONObject json = (JSONObject) value;
                    if (json == null) {
                        LogUtils.warn("upload resp data is null!!!");
                        return;
                    }
                    // Only 100000 sets uploadPassed. Other pass codes report all_error_code, and
                    // confirm keeps re-uploading until an upload passes.
                    int code = json.optInt("code");
                    uploadPassed = (100000 == code);
                    if (activity != null) {
                        GodManager.getInstance().onUploadResponse(activity);
                    }
                    json.optString("message");

                    final UploadResp2 resp = JsonUtils.fromJson(json.optString("result"), UploadResp2.class);
                    if (resp == null) {
                        LogUtils.warn("upload resp data.result is null!!!");
                        return;
                    }
                    if (uploadPassed) {
                        LogUtils.debug("uploaded img===" + resp.img + ", video=" + resp.video);
                    } else {
                        Map<String, Object> errMap = new HashMap<>();
                        errMap.put("cmd", "all_error_code");
                        errMap.put("code", code);
                        EventReporter.report(errMap, activity);
                    }
                    // showHelp decides whether the customer-service button is visible. When shown,
                    // its click calls customer service with taskId, finishes the activity and
                    // exits with 101 plus the missing fields.
                    boolean showHelp = resp.showHelp;
                    final TextView customerHelpView = (TextView) previewView.findViewById(R.id.btnCallService);
                    customerHelpView.setVisibility(showHelp ? View.VISIBLE : View.INVISIBLE);
                    if (showHelp) {
                        reportCommand("CALLCUSTOMER");
                        customerHelpView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reportCommand("CLICKCALLCUSTOMER");

                                ServiceHelper.callCustomerService(taskId);
                                activity.finish();
                                GodManager.getInstance().exit(101, "ocr字段缺失",
                                        resp.fieldMiss);
                            }
                        });
                    }
                    // Code 100004 swaps the failure panel for the skip panel and shows the
                    // server's bugFieldTips. Skip exits with 101 and fieldMiss; retake restarts
                    // capture as step 3.
                    if (code == 100004) {
                        String bugFieldTips = resp.bugFieldTips;
                        previewView.findViewById(R.id.llFailedContainer).setVisibility(View.GONE);
                        previewView.findViewById(R.id.llSkipContainer).setVisibility(View.VISIBLE);
                        tipsTV.setText(R.string.safety_god_upload_preview_forbidden_bug_info_tips);
                        TextView bugTipsView = previewView.findViewById(R.id.tvBugFieldTips);
                        bugTipsView.setText(Html.fromHtml(bugFieldTips));

                        reportCommand("SKIP");
                        previewView.findViewById(R.id.btnSkip).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reportCommand("CLICKSKIP");
                                activity.finish();
                                GodManager.getInstance().exit(101, "ocr字段缺失",
                                        resp.fieldMiss);
                            }
                        });
                        previewView.findViewById(R.id.btnRetake).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                retake(3);
                            }
                        });
                    } else if (code == 100005) {
                        // Code 100005 leaves the preview for the register-failed screen with the
                        // server's title and body.
                        showRegisterFailed(resp.title, resp.body);
                    } else if (code == 100006) {
                        // Code 100006 asks for VIN confirmation. Only vehicle cards get the
                        // confirm panel; other card types see just the changed tip text.
                        tipsTV.setText(R.string.safety_god_upload_preview_forbidden_vin_tips);

                        if (CardTypeUtils.isVehicleCard(cardType)) {
                            previewView.findViewById(R.id.llFailedContainer).setVisibility(View.GONE);
                            previewView.findViewById(R.id.llDetailContainer).setVisibility(View.VISIBLE);

                            ViewGroup skipContainer = previewView.findViewById(R.id.llSkipContainer);
                            skipContainer.setVisibility(View.VISIBLE);

                            showVinConfirm(tipsTV, skipContainer, resp, picInfo, videoInfo);
                        }
                    } else if (code == 100017) {
                        // Code 100017 starts the rule check at once in retry-only mode; after a
                        // success, confirm then finishes capture.
                        if (CardTypeUtils.isVehicleCard(cardType)) {
                            checkRule(tipsTV, nextBtn, previewView, resp, picInfo, videoInfo, true);
                        }
                    } else if (code == 100012) {
                        // Code 100012 shows the server title and replaces confirm with a button
                        // that finishes and exits with code 111; the back button is hidden.
                        tipsTV.setText(resp.title);
                        previewView.findViewById(R.id.llFailedContainer).setVisibility(View.VISIBLE);
                        nextBtn.setText("返回，添加新车辆");
                        nextBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.finish();
                                GodManager.getInstance().exit(111, "vin码不一致");
                            }
                        });
                        backBtn.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // Any exception here is only logged, and the preview stays as far as it was
                    // built.
                    LogUtils.error(e);
                }
            }

            @Override
            public void onFailure(IOException e) {

                LogUtils.debug("upload fail, msg===" + e.getMessage());
            }
        };

        // Confirm finishes capture once an upload has passed; otherwise it submits the same
        // picture, screens and video again with the same callback.
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportCommand("SUBMIT");
                if (uploadPassed) {
                    finishCapture();
                } else {
                    submitData(picInfo, screen0Info, screen1Info, videoFile == null ? null : videoFile, uploadRespCallback);
                }
            }
        });

        // Only the label depends on the flow; both variants retake as step 2.
        if (isNewFlow) {
            backBtn.setText(R.string.safety_god_dialog_retake_second_frag_btn_retry);
        } else {
            backBtn.setText(R.string.safety_god_dialog_retake_second_frag_btn_rephoto);
        }
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retake(2);
            }
        });

        // The preview becomes the activity's whole content view.
        activity.setContentView(previewView);

        // Cleared for every new preview, so a pass from an earlier picture cannot skip this
        // picture's upload. videoMd5 has already been used by prepareVideo above.
        uploadPassed = false;
        videoMd5 = null;

        // Confirm stays unclickable until the delayed upload starts, so an early tap cannot
        // trigger a second submitData.
        nextBtn.setClickable(false);

        // After 300 ms the first upload runs without any user action.
        ThreadUtils.postDelayed(300, new Runnable() {
            @Override
            public void run() {
                nextBtn.setClickable(true);

                submitData(picInfo, screen0Info, screen1Info, videoFile == null ? null : videoFile, uploadRespCallback);
            }
        });
    }

    /**
     * Ends a capture that passed: it shows a success toast, starts the OCR request when needOcr()
     * allows, then calls onCollectFinished. It is called from the preview confirm button and from
     * both rule-check callbacks. The OCR request is asynchronous, so onCollectFinished runs before
     * its response arrives.
     */
    final void finishCapture() {
        ToastHelper.showInfo(activity, R.string.x1_photograph_rule_check_ok);
        if (needOcr()) {
            fetchOcrInfo();
        }
        onCollectFinished();
    }

    /**
     * Turns the skip panel into the VIN confirmation panel for code 100006. btnSkip becomes the
     * reget-VIN button and btnRetake the rule-check button, and resp.carInfo is shown as HTML in
     * the tips text. Both listeners share one progress dialog and the same resp, so a VIN
     * re-analysis updates the brand and series ids that the rule check later sends.
     */
    private void showVinConfirm(final TextView tipsTV, ViewGroup skipContainer, final UploadResp2 resp, final VideoRecorder.PicInfo picInfo, final VideoRecorder.VideoInfo videoInfo) {
        Button rentCarBtn = (Button) skipContainer.findViewById(R.id.btnSkip);
        rentCarBtn.setText(R.string.safety_god_upload_preview_btn_reget_vin);
        rentCarBtn.setTextSize(15);
        Button backBtn = (Button) skipContainer.findViewById(R.id.btnRetake);
        backBtn.setText(R.string.safety_god_upload_preview_btn_rule_check);
        backBtn.setTextSize(15);
        TextView carInfoView = (TextView) skipContainer.findViewById(R.id.tvBugFieldTips);
        carInfoView.setText(Html.fromHtml(resp.carInfo));

        // Restarts at zero for every VIN panel; RegetVinListener increments it on each click.
        regetVinCount = 0;

        final ProgressDialogFragment progressDialogFragment = new SafetyGodProgressFragment();
        progressDialogFragment.setContent(activity.getString(R.string.safety_god_progress_tip_desc_upload), false);

        reportCommand("REGETVIN");

        rentCarBtn.setOnClickListener(new RegetVinListener(this, progressDialogFragment, resp, rentCarBtn, carInfoView));

        backBtn.setOnClickListener(new RuleCheckListener(this, progressDialogFragment, resp, tipsTV, carInfoView, rentCarBtn, backBtn));
    }

    /**
     * Runs the brand/series rule check for the preview's upload response. It first rebinds confirm
     * so that a later press repeats the check with retryOnly false, then shows a fresh progress
     * dialog and hands the preview views to InlineRuleCheckCallback. With retryOnly true (code
     * 100017) a success rebinds confirm to finish capture; with false, a success finishes at once.
     */
    private void checkRule(final TextView tipsTV, final Button nextBtn, final View previewView, final UploadResp2 resp,
                           final VideoRecorder.PicInfo picInfo, final VideoRecorder.VideoInfo videoInfo, boolean retryOnly) {
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkRule(tipsTV, nextBtn, previewView, resp, picInfo, videoInfo, false);
            }
        });
        final ProgressDialogFragment progressDialogFragment = new SafetyGodProgressFragment();
        progressDialogFragment.setContent(activity.getString(R.string.safety_god_progress_tip_desc_upload), false);
        progressDialogFragment.show(activity.getSupportFragmentManager(), "loading");

        Map<String, Object> valMap = new HashMap<>();
        valMap.put("cmd", "X1RuleCheck");
        valMap.put("collectType", card.getCardName());
        CarCheckApi.getInstance().checkX1Rule(resp.brandId, resp.seriesId, new InlineRuleCheckCallback(
                this, valMap, progressDialogFragment, retryOnly, nextBtn, previewView, tipsTV));
    }

    /**
     * Prefixes the video file in place with the UTF-8 keeperId from the common request params, and
     * reports VIDMD5 with the MD5 and length before and after. This happens only when a video
     * exists and videoMd5 is empty. The same File is returned either way.
     */
    private File prepareVideo(File videoFile) {
        if (videoFile != null) {
            LogUtils.debug("upload video file = " + videoFile.getAbsolutePath());
            Map<String, Object> bodyMap = SafetyHttp.getCommonParams();
            if (TextUtils.isEmpty(videoMd5)) {
                String videoMd5_orig = FileUtils.getMd5(videoFile);
                long videoLen_orig = videoFile.length();

                RandomAccessFile rf = null;
                long len = 0;

                Map<String, Object> valMap = new HashMap<>();
                valMap.put("cmd", "VIDMD5");
                valMap.put("collectType", card.getCardName());
                valMap.put("code", 1);

                // write the keeperId in front of the video content
                try {
                    // A missing or non-String keeperId throws here; the catch then records code 2
                    // with the exception message.
                    byte[] bytes = ((String) bodyMap.get("keeperId")).getBytes(Charset.forName("UTF-8"));

                    // The "rws" mode makes each write update the file's content and metadata
                    // synchronously.
                    rf = new RandomAccessFile(videoFile.getAbsolutePath(), "rws");
                    // The whole file is read into memory. For example, a 3,000,000-byte video with
                    // a 20-byte keeperId ends up 3,000,020 bytes long, which len records.
                    int sz = (int) rf.length();

                    len = bytes.length + sz;

                    byte[] videoBytes = new byte[sz];
                    rf.read(videoBytes, 0, sz);

                    // The prefix is written at offset 0 and the original bytes right after it,
                    // shifting the content by bytes.length.
                    rf.seek(0);
                    rf.write(bytes);
                    rf.seek(bytes.length);
                    rf.write(videoBytes);
                } catch (Exception ex) {
                    valMap.put("code", 2);
                    valMap.put("errMsg", ex.getMessage());
                } finally {
                    FileUtils.closeQuietly(rf);
                }

                // Recomputed even when the rewrite failed, so the report compares old and new
                // hashes; storing it also stops a second rewrite of this file.
                videoMd5 = FileUtils.getMd5(videoFile);
                valMap.put("info", videoMd5_orig + ", " + videoLen_orig + ", " + videoMd5 + ", " + len);
                LogUtils.info("COLLVID 2 origMd5===" + videoMd5_orig + ", len=" + videoLen_orig + ", md5=" + videoMd5 + ", len=" + len);

                EventReporter.report(valMap, activity);
            }
        }
        return videoFile;
    }

    /**
     * Reports RECAPTURE with step as its code, resets capture and restarts whichever flow
     * isNewFlow selects. Steps mark the origin: 2 preview back, 3 skip panel, 4 register-failed, 5
     * after VIN re-analysis, 6 to 8 rule-check failures.
     */
    void retake(int step) {
        reportRecapture(step, "");
        resetCapture();
        if (isNewFlow) {
            restartNewFlow();
        } else {
            restartCapture();
        }
    }

    /**
     * Same as retake, but msg is also sent as errMsg when non-empty.
     */
    private void retakeWithMessage(int step, String msg) {
        reportRecapture(step, msg);
        resetCapture();
        if (isNewFlow) {
            restartNewFlow();
        } else {
            restartCapture();
        }
    }

    /**
     * Reports a UI event tagged with this card's name; it is package-visible so the listener
     * classes can report their clicks.
     */
    void reportCommand(String cmd) {
        Map<String, Object> valMap = new HashMap<>();
        valMap.put("cmd", cmd);
        valMap.put("collectType", card.getCardName());
        EventReporter.report(valMap);
    }

    /**
     * An empty errMsg is left out of the report rather than sent blank.
     */
    private void reportRecapture(int step, String errMsg) {
        Map<String, Object> valMap = new HashMap<>();
        valMap.put("cmd", "RECAPTURE");
        valMap.put("code", step);
        if (!TextUtils.isEmpty(errMsg)) {
            valMap.put("errMsg", errMsg);
        }
        valMap.put("collectType", card.getCardName());
        EventReporter.report(valMap);
    }

    private void reportZoomIn() {
        Map<String, Object> valMap = new HashMap<>();
        valMap.put("cmd", "ZOOMINIMAGE");
        valMap.put("collectType", card.getCardName());
        EventReporter.report(valMap);
    }

    /**
     * Shows an upload progress dialog and runs album detection through ThreadUtils.execute. The
     * dialog is dismissed on the UI thread once detection returns; detectAlbumImage catches its
     * own exceptions, so this happens on pass, rejection or error alike.
     */
    @Override
    public void onAlbumPicked(final Uri uri) {
        super.onAlbumPicked(uri);

        final ProgressDialogFragment progressDialogFragment = new SafetyGodProgressFragment();
        progressDialogFragment.setContent("上传中…", false);
        progressDialogFragment.setLoadingDrawable(R.drawable.safety_god_loading);
        progressDialogFragment.show(activity.getSupportFragmentManager(), "progress");
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                detectAlbumImage(uri);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialogFragment.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Validates an album image before previewing it. It decodes in two passes, corrects rotation
     * and runs the manager's detector. Low confidence, a wrong label or, for quality-checked
     * cards, a light or reflect score above 0.5 each lead to an error screen. It runs off the UI
     * thread, so every UI step is posted with runOnUiThread.
     */
    private void detectAlbumImage(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions, so a sample size can be picked before
            // decoding pixels.
            options.inJustDecodeBounds = true;
            InputStream inputStream = activity.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();

            // The sample size from BitmapUtils targets 1280x720; with inSampleSize 2, Android
            // returns half the width and half the height.
            int sampleSize = BitmapUtils.calculateInSampleSize(options, 1280, 720);
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            inputStream = activity.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
            // An undecodable image ends here silently; the caller still dismisses the progress
            // dialog.
            if (bitmap == null) {
                LogUtils.warn("bitmap is null after decodeStream!!!");
                return;
            }
            int degree = ImageUtils.getRotationDegree(activity, uri);
            LogUtils.debug("local album pic degree===" + degree);
            // Rotation is applied before detection, so W, H and the detected rectangle refer to
            // the upright bitmap.
            if (degree != 0) {
                bitmap = BitmapUtils.rotate(bitmap, degree);
            }

            int W = bitmap.getWidth();
            int H = bitmap.getHeight();
            byte[] bytes = BitmapUtils.toBytes(bitmap);
            AlgoResult result = GodManager.getInstance().detect(bytes, W, H);
            // A null result or a confidence below the configured threshold gets the same
            // wrong-document message as a label mismatch.
            if (result == null || result.confidence < GodManager.getInstance().getConfig().confidenceThreshold) {
                showDetectionError(activity.getString(R.string.safety_god_detect_error_name_tip_content, cardDisplayName));
                return;
            }
            if (result.label != cardType) {
                showDetectionError(activity.getString(R.string.safety_god_detect_error_name_tip_content, cardDisplayName));
                return;
            }
            // Only card types that need a quality check have their light and reflect scores
            // tested; each is rejected above 0.5.
            if (CardTypeUtils.needQualityCheck(cardType)) {
                if (result.lightScore > 0.5f) {
                    showDetectionError(activity.getString(R.string.safety_god_detect_error_light_tip_content));
                    return;
                }
                if (result.reflectScore > 0.5f) {
                    showDetectionError(activity.getString(R.string.safety_god_detect_error_reflect_tip_content));
                    return;
                }
            }
            // The album preview has no screens and no video; prepareVideo and submitData both
            // handle a null video.
            final VideoRecorder.PicInfo albumPicInfo = createPicInfo(result, bitmap);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPreviewDialog(albumPicInfo, null, null, null, ImageDetector.DetectionResult.SUCCESS);
                }
            });
        } catch (Exception e) {
            LogUtils.error(e);
        }
    }

    /**
     * Posts to the UI thread because album detection calls it from a worker. It stops detection,
     * shows the local-picture error fragment and reports LOCALPIC with code 2.
     */
    private void showDetectionError(final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopDetection();
                DetectionErrorFragment f = DetectionErrorFragment.newLocalPicInstance(message);
                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, f);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

                Map<String, Object> valMap = new HashMap<>();
                valMap.put("cmd", "LOCALPIC");
                valMap.put("collectType", card.getCardName());
                valMap.put("errMsg", message);
                valMap.put("code", 2);
                EventReporter.report(valMap);
            }
        });
    }

    /**
     * Camera-path counterpart for a wrong document. It stops detection and shows a special message
     * for card name C1 and the generic one otherwise, then reports COLLPIC with code 4.
     */
    @Override
    public void onDetectWrongLabel() {
        super.onDetectWrongLabel();

        stopDetection();

        String detectMsg = "C1".equals(card.getCardName()) ? activity.getString(R.string.safety_god_detect_error_name_tip_content_circulation) : activity.getString(R.string.safety_god_detect_error_name_tip_content, cardDisplayName);

        DetectionErrorFragment f = DetectionErrorFragment.newInstance(detectMsg);
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, f);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

        Map<String, Object> valMap = new HashMap<>();
        valMap.put("cmd", "COLLPIC");
        valMap.put("collectType", card.getCardName());
        valMap.put("errMsg", "detect wrong label");
        valMap.put("code", 4);
        EventReporter.report(valMap);
    }

    /**
     * Stops detection and recording and shows a quality error, then reports COLLPIC with code 3
     * and the flag inside errMsg.
     */
    @Override
    public void onQualityBad(int flag) {
        super.onQualityBad(flag);

        stopDetection();
        stopRecording();

        // Flag 1 selects the light message and any other flag the reflect message; cardType 8 uses
        // the driver-license variant of each.
        String msg = cardType == 8 ? activity.getString(1 == flag ? R.string.safety_god_detect_error_light_tip_content_driver_license : R.string.safety_god_detect_error_reflect_tip_content_driver_license) : activity.getString(1 == flag ? R.string.safety_god_detect_error_light_tip_content : R.string.safety_god_detect_error_reflect_tip_content);

        String errMsg = "no good quality," + flag;
        DetectionErrorFragment f = DetectionErrorFragment.newInstance(msg);
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, f);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

        Map<String, Object> valMap = new HashMap<>();
        valMap.put("cmd", "COLLPIC");
        valMap.put("collectType", card.getCardName());
        valMap.put("errMsg", errMsg);
        valMap.put("code", 3);
        EventReporter.report(valMap);
    }

    @Override
    public void onCaptureFailed(int code, boolean timeout) {
        stopDetection();
        stopRecording();
        int id = R.string.safety_god_detect_error_quality_tip_content;
        // A positive code replaces the default quality message with one of two fixed resources,
        // chosen by whether the code is 1. The event is reported as COLLPIC code 5.
        if (code > 0) {
            id = (1 == code) ? 2131756899 : 2131756898;
        }
        String msg = activity.getString(id);
        DetectionErrorFragment f = DetectionErrorFragment.newInstance(msg);
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, f);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

        Map<String, Object> valMap = new HashMap<>();
        valMap.put("cmd", "COLLPIC");
        valMap.put("collectType", card.getCardName());
        valMap.put("errMsg", msg);
        valMap.put("code", 5);
        EventReporter.report(valMap);
    }

    /**
     * Entry point after a camera recording. It stores the offsets that submitData later uses and
     * ignores results once the activity is finishing. On SUCCESS it either rejects the shot with a
     * centring message (reported as 700008) when needInChina is set, or, when both picture and
     * video exist, reports COLLVID and opens the preview on the UI thread. TIMEOUT goes to
     * handleTimeout and reports PICTIMEOUT; other results do nothing here.
     */
    @Override
    public void onRecordFinished(final VideoRecorder.PicInfo picInfo,
                                 final VideoRecorder.PicInfo screen0Info,
                                 final VideoRecorder.PicInfo screen1Info,
                                 final VideoRecorder.VideoInfo videoInfo, final ImageDetector.DetectionResult result, boolean needInChina,
                                 int offsetX, int offsetY) {
        LogUtils.debug("record finish, result = " + result + ", picInfo=" + picInfo + ", videoInfo=" + videoInfo);

        stopRecording();

        // Stored before the finishing check, so the offsets are in place before any preview or
        // upload can use them.
        this.offsetX = offsetX;
        this.offsetY = offsetY;

        if (this.activity.isFinishing()) {
            LogUtils.debug("activity is finishing, ignore===");
            return;
        }
        if (result == ImageDetector.DetectionResult.SUCCESS) {
            if (needInChina) {
                Map<String, Object> valMap = new HashMap<>();
                valMap.put("cmd", "all_error_code");
                valMap.put("code", 700008);
                EventReporter.report(valMap, this.activity);
                DetectionErrorFragment f = DetectionErrorFragment.newInstance("请居中拍摄证件");
                FragmentTransaction fragmentTransaction = this.activity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, f);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                return;
            }

            // A success without both picture and video opens no preview.
            if (picInfo != null && videoInfo != null) {
                Map<String, Object> valMap = new HashMap<>();
                valMap.put("cmd", "COLLVID");
                valMap.put("collectType", this.card.getCardName());
                valMap.put("code", 1);

                File videoFile = videoInfo.getFile();
                // Hash of the untouched file; prepareVideo hashes it again before prefixing the
                // keeperId.
                String origMd5 = FileUtils.getMd5(videoFile);
                long videoLength = videoFile.length();
                valMap.put("info", origMd5 + ", " + videoLength);
                valMap.put("picInfo", picInfo.getDesc());
                LogUtils.info("COLLVID origMd5===" + origMd5 + ", len=" + videoLength);

                EventReporter.report(valMap, this.activity);

                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPreviewDialog(picInfo, screen0Info, screen1Info, videoInfo, result);
                    }
                });
            }
        } else if (result == ImageDetector.DetectionResult.TIMEOUT) {
            handleTimeout();

            reportPicTimeout();
        }
    }

    /**
     * Reports the timeout with the card's name and image description.
     */
    private void reportPicTimeout() {
        Map<String, Object> valMap = new HashMap<>();
        valMap.put("cmd", "PICTIMEOUT");
        valMap.put("collectType", card.getCardName());
        valMap.put("cardName", card.getCardName());
        valMap.put("cardImgDesc", card.getCardImgDesc());
        EventReporter.report(valMap);
    }

    /**
     * Requests OCR results for the finished capture and reports GETOCR with its timing. It first
     * sets the token and SDK version as extra params on the API, and any error there is only
     * logged. Data code 100000 finishes the activity and passes the data to onOcrSuccess. Any
     * other code, a missing data object or a transport failure finishes and exits with 107. In
     * PREVIEW mode the data also goes to notifyPreview with 3.
     */
    private void fetchOcrInfo() {
        final Map<String, Object> ocrInfo = new HashMap<>();
        ocrInfo.put("collectType", card.getCardName());
        ocrInfo.put("cmd", "GETOCR");
        // Start time for costTime; a response 850 ms later reports 850.
        final long t = System.currentTimeMillis();

        try {
            Map<String, Object> objectMap = new HashMap<>();
            JSONObject object = new JSONObject();
            //增加token字段
            object.put("token", SafetyHttp.getCommonParams().get("token"));
            object.put("sdkVer", "5.1.11");
            objectMap.put("extraJsonObj", object.toString());
            CarCheckApi.getInstance().setExtraParams(objectMap);
        } catch (Throwable e) {
            LogUtils.info(e.getMessage());
            e.printStackTrace();
        }

        CarCheckApi.getInstance().getOcrInfo(new RpcService.Callback() {
            @Override
            public void onSuccess(Object value) {
                handleResponse((String) value);
            }

            public void handleResponse(String value) {

                LogUtils.info("get ocr info: " + value);

                ocrInfo.put("costTime", System.currentTimeMillis() - t);
                try {
                    JSONObject jsonObject = new JSONObject(value);
                    JSONObject dataJson = jsonObject.optJSONObject("data");
                    // A missing data object counts as code 0 and takes the failure branch.
                    int code = dataJson == null ? 0 : dataJson.optInt("code");
                    ocrInfo.put("apiCode", code);
                    if (code == 100000) {
                        ocrInfo.put("code", 1);
                        ocrInfo.put("errMsg", "json  code = " + code);
                        EventReporter.report(ocrInfo, activity);

                        activity.finish();

                        GodManager.getInstance().onOcrSuccess(dataJson);
                    } else {
                        ocrInfo.put("code", 2);
                        ocrInfo.put("errMsg", "json  code = " + code);
                        EventReporter.report(ocrInfo, activity);
                        activity.finish();
                        GodManager.getInstance().exit(107, "getocr失败");
                    }
                    // Runs after either branch, so PREVIEW mode is notified on failure too, with
                    // whatever data there was.
                    if ("PREVIEW".equals(GodManager.getInstance().getMode())) {
                        GodManager.getInstance().notifyPreview(3, dataJson);
                    }
                } catch (JSONException e) {
                    ocrInfo.put("code", 2);
                    ocrInfo.put("errMsg", "json解析失败");
                    EventReporter.report(ocrInfo, activity);
                }
            }

            @Override
            public void onFailure(IOException e) {

                ocrInfo.put("costTime", System.currentTimeMillis() - t);
                ocrInfo.put("code", 3);
                ocrInfo.put("errMsg", e == null ? "" : e.getMessage());
                EventReporter.report(ocrInfo, activity);
                activity.finish();

                GodManager.getInstance().exit(107, "getocr失败");
            }
        });
    }

    /**
     * Assembles the encrypted upload body and passes it to uploadRequest. One key from
     * CryptoUtils.generateKey encrypts the picture, the watermarked mark image, the optional
     * screens and the video, and only the encrypted key goes into dataJson as sc. dataJson also
     * carries the video MD5, the card rectangle, quality scores and the scan box scaled by the
     * stored offsets.
     */
    private void submitData(final VideoRecorder.PicInfo picInfo,
                            final VideoRecorder.PicInfo screen0Info,
                            final VideoRecorder.PicInfo screen1Info,
                            final File videoFile, final RpcService.Callback uploadRespCallback) {
        // A video path that no longer exists aborts before any key or dialog is created; a null
        // video uploads the images only.
        if (videoFile != null && !videoFile.exists()) {
            LogUtils.warn("video not exist!!!");
            return;
        }

        final byte[] keyBuffer = CryptoUtils.generateKey();

        final ProgressDialogFragment progressDialogFragment = new SafetyGodProgressFragment();
        progressDialogFragment.setContent(activity.getString(R.string.safety_god_progress_tip_desc_upload), false);
        // uploadRequest dismisses this dialog on every final outcome except QUIT, which exits and
        // finishes the activity instead; retries keep it showing.
        progressDialogFragment.show(activity.getSupportFragmentManager(), "loading");

        Map<String, Object> bodyMap = new HashMap<>();

        // picData
        bodyMap.put("cardsImgCode", card.getCardName());
        byte[] encryptedImg1 = CryptoUtils.encrypt(picInfo.imageData, keyBuffer);
        bodyMap.put("img1", new FilePart(encryptedImg1, "img1.jpg"));

        // MarkTask embeds a mark through the manager's markImage; a mark of -1 means it failed and
        // is reported as ADD_MARK_FAIL below.
        MarkTask.Result markResult = MarkTask.addMark(activity, GodManager.getInstance().getConfig().markMode, picInfo.imageData, new MarkTask.MarkAlgo() {
            @Override
            public int mark(byte[] srcBuffer, int srcWidth, int srcHeight, byte[] dstBuffer, int cardType) {
                return GodManager.getInstance().markImage(srcBuffer, srcWidth, srcHeight, dstBuffer, cardType);
            }
        });
        bodyMap.put("mark", markResult.mark);
        // When a marked image exists, it gets a keeperId watermark before it is encrypted.
        if (markResult.image != null) {
            String keeperId = String.valueOf(SafetyHttp.getCommonParams().get("keeperId"));

            markResult.image = WatermarkUtils.addWatermark(activity, markResult.image, keeperId);
            byte[] encryptedMarkImg1 = CryptoUtils.encrypt(markResult.image, keyBuffer);
            bodyMap.put("markPic", new FilePart(encryptedMarkImg1, "markPic.jpg"));
        }
        if (-1 == markResult.mark) {//打点失败上报
            Map<String, Object> valMap = new HashMap<>();
            valMap.put("cmd", "ADD_MARK_FAIL");
            valMap.put("errMsg", markResult.errMsg);
            EventReporter.report(valMap, this.activity);
        }

        // Screens are sent only when the config asks for them and both exist; license0 and
        // license1 in dataJson follow the same rule.
        if (GodManager.getInstance().getConfig().uploadScreens && screen0Info != null && screen1Info != null) {
            byte[] encryptedScreen0Img = CryptoUtils.encrypt(screen0Info.imageData, keyBuffer);
            bodyMap.put("screen0", new FilePart(encryptedScreen0Img, "screen0.jpg"));
            byte[] encryptedScreen1Img = CryptoUtils.encrypt(screen1Info.imageData, keyBuffer);
            bodyMap.put("screen1", new FilePart(encryptedScreen1Img, "screen1.jpg"));
        }
        String md5 = "";
        // md5 stays empty without a video. With a video it is the hash of the file as prepareVideo
        // left it, prefix included.
        if (videoFile != null) {
            LogUtils.debug("upload video file = " + videoFile.getAbsolutePath());
            bodyMap.put("video", CryptoUtils.encryptFile(videoFile, keyBuffer));
            md5 = FileUtils.getMd5(videoFile);
        }

        try {
            JSONObject bodyJson = new JSONObject();
            bodyJson.put("videoMd5", md5);
            bodyJson.put("x1", picInfo.x1);
            bodyJson.put("y1", picInfo.y1);
            bodyJson.put("x2", picInfo.x2);
            bodyJson.put("y2", picInfo.y2);
            // Scores are fixed to six decimals with Locale.CHINA, so 0.9 becomes 0.900000 with a
            // dot separator.
            bodyJson.put("qscore", String.format(Locale.CHINA, "%.6f", picInfo.qScore));
            bodyJson.put("bscore", String.format(Locale.CHINA, "%.6f", picInfo.bScore));
            bodyJson.put("rscore", String.format(Locale.CHINA, "%.6f", picInfo.rScore));

            // Each scan-box edge is multiplied by its axis ratio of offset to configured preview
            // size.
            float ratioX = offsetX / GodManager.getInstance().getConfig().previewWidth;
            float ratioY = offsetY / GodManager.getInstance().getConfig().previewHeight;
            float scanX1 = GodManager.getInstance().getConfig().scanLeft * ratioX;
            float scanX2 = GodManager.getInstance().getConfig().scanRight * ratioX;
            float scanY1 = GodManager.getInstance().getConfig().scanTop * ratioY;
            float scanY2 = GodManager.getInstance().getConfig().scanBottom * ratioY;

            bodyJson.put("scan_x1", scanX1);
            bodyJson.put("scan_y1", scanY1);
            bodyJson.put("scan_x2", scanX2);
            bodyJson.put("scan_y2", scanY2);

            // scale_x and scale_y are the scaled distances from the scan box to the right and
            // bottom preview edges.
            float scaleXDis = (GodManager.getInstance().getConfig().previewWidth - GodManager.getInstance().getConfig().scanRight) * ratioX;
            float scaleYDis = (GodManager.getInstance().getConfig().previewHeight - GodManager.getInstance().getConfig().scanBottom) * ratioY;

            bodyJson.put("scale_y",  scaleYDis);
            bodyJson.put("scale_x", scaleXDis);

            if (GodManager.getInstance().getConfig().uploadScreens && screen0Info != null && screen1Info != null) {
                bodyJson.put("license0", screen0Info.license);
                bodyJson.put("license1", screen1Info.license);
            }
            // The key travels only in encrypted form inside dataJson.
            bodyJson.put("sc", CryptoUtils.encryptKey(keyBuffer));
            bodyJson.put("system", "Android");

            bodyJson.put("phone_model", DeviceCollector.getModel());
            bodyJson.put("sdkVer", "5.1.11");
            bodyJson.put("accessType", "SDK");

            bodyMap.put("dataJson", bodyJson.toString());
        } catch (Exception ex) {
            LogUtils.error(ex);
        }

        // When picInfo.noGoodQuality3Times is set, the upload also reports KEEPUPLOAD.
        if (picInfo.noGoodQuality3Times) {
            LogUtils.info("noGoodQ3Times upload!!!");
            Map<String, Object> valMap = new HashMap<>();
            valMap.put("collectType", card.getCardName());
            valMap.put("cmd", "KEEPUPLOAD");
            EventReporter.report(valMap, activity);
        }

        uploadRequest(bodyMap, progressDialogFragment, uploadRespCallback);
    }

    /**
     * Sends the body to the V2 or the older endpoint depending on isNewFlow, and classifies the
     * response. apiCode 200 with a success action or a pass code dismisses the dialog and forwards
     * the data object to uploadRespCallback. A QUIT action exits with 103, and codes 100013 and
     * 100014 show the verify-failed screen. Anything else, and transport failures, resends the
     * same body while retryCount allows, then shows the upload-failed screen.
     */
    private void uploadRequest(final Map<String, Object> bodyMap,
                               final DialogFragment progressDialogFragment, final RpcService.Callback uploadRespCallback) {
        final Map<String, Object> valMap = new HashMap<>();
        valMap.put("collectType", this.card.getCardName());
        valMap.put("cmd", "UPLOAD");
        // Every UPLOAD report from this attempt carries the common params alongside collectType
        // and cmd.
        valMap.putAll(SafetyHttp.getCommonParams());
        // Each attempt, retries included, measures costTime from its own start.
        final long curTime = System.currentTimeMillis();
        RpcService.Callback callback = new RpcService.Callback() {
            @Override
            public void onSuccess(Object value) {
                handleResponse((String) value);
            }

            public void handleResponse(String value) {
                LogUtils.info("upload api success, value:" + value);

                valMap.put("costTime", System.currentTimeMillis() - curTime);

                try {
                    JSONObject jsonObject = new JSONObject(value);
                    // A missing apiCode makes getInt throw, which lands in the catch and shows
                    // upload-failed with the default message.
                    int apiCode = jsonObject.getInt("apiCode");
                    JSONObject dataJsonObj = jsonObject.optJSONObject("data");

                    int code = 0;
                    if (dataJsonObj != null) {
                        code = dataJsonObj.optInt("code");
                    }
                    valMap.put("apiCode", code);
                    Map<String, Object> errMap = new HashMap<>();
                    errMap.put("cmd", "all_error_code");
                    errMap.put("code", code);
                    EventReporter.report(errMap, activity);

                    // Each parsed response has already reported all_error_code with its data code,
                    // even when it then succeeds.
                    if (apiCode == 200 && (SafetyHttp.getAction(code) == SafetyHttp.HttpAction.SUCCESS || UploadResp2.isPassCode(code))) {
                        progressDialogFragment.dismiss();

                        valMap.put("code", 1);
                        valMap.put("errMsg", code);
                        EventReporter.report(valMap, activity);

                        uploadRespCallback.onSuccess(dataJsonObj);
                    } else if (SafetyHttp.getAction(code) == SafetyHttp.HttpAction.QUIT) {

                        valMap.put("code", 4);
                        valMap.put("errMsg", code);
                        EventReporter.report(valMap, activity);
                        GodManager.getInstance().exit(103, "upload失败");
                        activity.finish();
                        if ("PREVIEW".equals(GodManager.getInstance().getMode())) {
                            GodManager.getInstance().notifyPreview(4);
                        }
                    } else if (code == 100014
                            || code == 100013) {

                        valMap.put("code", 5);
                        valMap.put("errMsg", code);
                        EventReporter.report(valMap, activity);
                        progressDialogFragment.dismiss();
                        showVerifyFailed();
                    } else {
                        // The comparison happens before the increment. With the counter at 0, the
                        // failures seen at 0, 1 and 2 retry; the one at 3 shows the failure
                        // screen, so four attempts at most.
                        if (retryCount++ < 3) {

                            valMap.put("code", 2);
                            valMap.put("errMsg", "retry, " + code);
                            EventReporter.report(valMap, activity);

                            uploadRequest(bodyMap, progressDialogFragment, uploadRespCallback);
                        } else {
                            valMap.put("code", 2);
                            valMap.put("errMsg", "retry out, " + code);
                            EventReporter.report(valMap, activity);//retry out

                            progressDialogFragment.dismiss();
                            showUploadFailed("验证失败");
                        }
                    }
                } catch (Exception e) {
                    LogUtils.error(e);
                    progressDialogFragment.dismiss();
                    showUploadFailed(null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                LogUtils.info("upload api fail, msg=" + e.getMessage());

                valMap.put("costTime", System.currentTimeMillis() - curTime);

                valMap.put("code", 3);
                valMap.put("errMsg", e.getMessage());
                EventReporter.report(valMap, activity);
                // Shares the counter with server-side failures; when retries run out it also
                // reports all_error_code 700005.
                if (retryCount++ < 3) {
                    uploadRequest(bodyMap, progressDialogFragment, uploadRespCallback);
                } else {
                    progressDialogFragment.dismiss();
                    showUploadFailed(null);
                    Map<String, Object> errMap = new HashMap<>();
                    errMap.put("cmd", "all_error_code");
                    errMap.put("code", 700005);
                    EventReporter.report(errMap, activity);
                }
            }
        };

        if (isNewFlow) {
            CarCheckApi.getInstance().uploadV2(bodyMap, callback);
        } else {
            CarCheckApi.getInstance().upload(bodyMap, callback);
        }
    }

    private void showUploadFailed(String message) {
        UploadFailedFragment f = UploadFailedFragment.newInstance();
        Bundle argBundle = new Bundle();
        // The message argument is set only when non-null; otherwise the bundle stays empty.
        if (message != null) {
            argBundle.putString("message", message);
        }
        f.setArguments(argBundle);
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, f);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Shows the verify-failed screen with isNewDoorGod set. Its retry resets and restarts capture
     * like retake, but sends no RECAPTURE report.
     */
    private void showVerifyFailed() {
        VerifyFailedFragment f = VerifyFailedFragment.newInstance();
        Bundle argBundle = new Bundle();
        argBundle.putBoolean("isNewDoorGod", true);
        f.setArguments(argBundle);
        f.setRetryAction(new Runnable() {
            @Override
            public void run() {
                resetCapture();
                if (isNewFlow) {
                    restartNewFlow();
                } else {
                    restartCapture();
                }
            }
        });
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, f);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
