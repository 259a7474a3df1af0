/*
 * Base of a single card's capture. The constructor copies the card's type and description.
 * restartCapture puts contentView on the activity, prepares CardDetector for the type and starts
 * the VideoRecorder with this object as its callback. The recorder reports back through
 * onRecordFinished, which subclasses implement together with onCaptureFailed. The pause and stop
 * helpers all stop the same recorder, and a timeout becomes a failure report. Closing the preview,
 * or finishing a card that needs no OCR, finishes the activity and reports to the GodManager
 * singleton.
 */
package com.didi.safety.god2020.vehicle;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.didi.safety.god.http.Card;
import com.didi.safety.god.http.EventReporter;
import com.didi.safety.god.manager.GodManager;
import com.didi.safety.god.ui.ImageDetector;
import com.didi.safety.god.ui.VideoRecorder;
import com.didi.safety.god.util.BitmapUtils;
import com.didi.safety.god.util.CardTypeUtils;
import com.didi.sec.algo.AlgoResult;
import com.didi.sec.algo.CardDetector;

import java.util.HashMap;
import java.util.Map;

/**
 * The capture of one card: shows the capture screen, records from the camera and hands the
 * recording, album picks and detection failures to the subclass, which uploads and checks.
 */
public abstract class BaseCheckFlow implements View.OnClickListener, VideoRecorder.Callback {
    protected final FragmentActivity activity;
    protected final View contentView;
    protected final View footerView;
    protected final VideoRecorder videoSource;
    protected final Card card;
    protected final int cardType;
    protected final String cardDisplayName;
    /** The flow of the 2020 check (upload v2); the old flow uploads to the first API. */
    protected boolean isNewFlow = true;
    /**
     * Offsets shared with subclasses; resetCapture sets both back to 0.
     */
    protected int offsetX;
    protected int offsetY;

    protected BaseCheckFlow(FragmentActivity activity, View contentView, View footerView, VideoRecorder videoSource, Card card) {
        this.activity = activity;
        this.contentView = contentView;
        this.footerView = footerView;
        this.videoSource = videoSource;
        this.card = card;
        // The type and description are copied once at construction.
        this.cardType = card.getCardType();
        this.cardDisplayName = card.getCardImgDesc();
    }

    /** Shows the capture screen and records the card. */
    public void restartCapture() {
        activity.setContentView(contentView);
        // The detector is set up for this card's type before recording begins, each time capture
        // restarts.
        CardDetector.init(cardType);
        videoSource.start(this);
    }

    public void restartNewFlow() {
        restartCapture();
    }

    protected void pauseCapture() {
        videoSource.stop();
    }

    protected void resetCapture() {
        offsetX = 0;
        offsetY = 0;
    }

    protected void stopDetection() {
        videoSource.stop();
    }

    protected void stopRecording() {
        videoSource.stop();
    }

    protected void handleTimeout() {
        // A timeout is reported to the subclass as a failure with code 0 and timeout set to true.
        onCaptureFailed(0, true);
    }

    /** The vehicle's own cards are read by OCR after the upload; the others end the check here. */
    protected boolean needOcr() {
        return CardTypeUtils.isVehicleCard(cardType);
    }

    protected void onCollectFinished() {
        // The COLLECTFINISH event, with the card name as collectType, is reported for every card,
        // whether or not OCR follows.
        Map<String, Object> valMap = new HashMap<>();
        valMap.put("cmd", "COLLECTFINISH");
        valMap.put("collectType", card.getCardName());
        EventReporter.report(valMap);
        // When no OCR follows, the activity is finished first and then GodManager is told the card
        // succeeded. Vehicle cards keep the activity open for the subclass.
        if (!needOcr()) {
            activity.finish();
            GodManager.getInstance().onCollectSuccess(card.getCardName());
        }
    }

    protected VideoRecorder.PicInfo createPicInfo(AlgoResult result, Bitmap bitmap) {
        VideoRecorder.PicInfo info = new VideoRecorder.PicInfo();
        // The whole bitmap is stored, together with the detector's box and its quality, light and
        // reflection scores.
        info.imageData = BitmapUtils.toBytes(bitmap);
        info.x1 = result.x1;
        info.y1 = result.y1;
        // The right and bottom edges are clamped to the bitmap; for example, x2 = 1300 on a
        // 1280-wide bitmap gives 1280.
        info.x2 = Math.min(result.x2, bitmap.getWidth());
        info.y2 = Math.min(result.y2, bitmap.getHeight());
        info.qScore = result.confidence;
        info.bScore = result.lightScore;
        info.rScore = result.reflectScore;
        return info;
    }

    public void onAlbumPicked(Uri uri) {
        // Here an album pick only stops recording; subclasses extend this.
        pauseCapture();
    }

    /**
     * Empty hooks that subclasses may override.
     */
    public void onDetectWrongLabel() {
    }

    public void onQualityBad(int flag) {
    }

    public abstract void onCaptureFailed(int code, boolean timeout);

    @Override
    public abstract void onRecordFinished(VideoRecorder.PicInfo picInfo, VideoRecorder.PicInfo screen0Info,
                                          VideoRecorder.PicInfo screen1Info, VideoRecorder.VideoInfo videoInfo,
                                          ImageDetector.DetectionResult result, boolean needInChina, int offsetX, int offsetY);

    /** The preview's close button ends the check as cancelled. */
    @Override
    public void onClick(View v) {
        // Recording stops before the activity closes. Exit code 102 is the same cancel code that
        // the back press in VehicleCheckActivity reports, and the component's listener turns it
        // into result 1.
        pauseCapture();
        activity.finish();
        GodManager.getInstance().exit(102, "user closed");
    }
}
