package com.didi.sdk.tools.widgets.anim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

/**
 * Plays a short animation video from a local file once, over the page: visible while it plays,
 * telling the started and ended listeners.
 */
public class VideoAnimView extends VideoView {
    public interface OnVideoStartedListener {
        void onVideoStarted();
    }

    public interface OnVideoEndedListener {
        void onVideoEnded();
    }

    private OnVideoStartedListener startedListener;
    private OnVideoEndedListener endedListener;

    public VideoAnimView(Context context) {
        this(context, null);
    }

    public VideoAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreparedListener(mp -> {
            start();
            if (startedListener != null) {
                startedListener.onVideoStarted();
            }
        });
        setOnCompletionListener(mp -> {
            if (endedListener != null) {
                endedListener.onVideoEnded();
            }
        });
        setOnErrorListener((mp, what, extra) -> {
            setVisibility(View.GONE);
            return true;
        });
    }

    public void setOnVideoStartedListener(OnVideoStartedListener listener) {
        startedListener = listener;
    }

    public void setOnVideoEndedListener(OnVideoEndedListener listener) {
        endedListener = listener;
    }

    /** Plays the video file at path (on the device's storage). */
    public void setVideoFromSD(String path) {
        setVisibility(View.VISIBLE);
        setVideoPath(path);
    }
}
