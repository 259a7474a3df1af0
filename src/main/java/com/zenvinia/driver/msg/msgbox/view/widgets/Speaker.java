/*
 * A TextView used as a toggle: each click flips playing and tells the listener onStart or onStop,
 * while a posted Runnable steps the label through FRAMES every 400 ms for as long as playing stays
 * true. startSpeaking and stopSpeaking change only the look without calling the listener, so
 * outside playback code can keep the view in step.
 */
package com.zenvinia.driver.msg.msgbox.view.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The play control of a voice message: a tap starts or stops it, and while it plays the label
 * shows a pulsing sound mark.
 */
public class Speaker extends AppCompatTextView implements View.OnClickListener {

    public interface SpeakerListener {
        void onStart();

        void onStop();
    }

    private static final String[] FRAMES = {"\u266A", "\u266A\u266A", "\u266A\u266A\u266A"};

    private SpeakerListener listener;
    private boolean playing;
    private int frame;

    private final Runnable pulse = new Runnable() {
        @Override
        public void run() {
            // A pulse that runs after stopSpeaking ends here without rescheduling itself.
            if (!playing) {
                return;
            }
            // Cycles 0, 1, 2, 0 over the three frames; for example, (2 + 1) % 3 = 0.
            frame = (frame + 1) % FRAMES.length;
            setText(FRAMES[frame]);
            postDelayed(this, 400);
        }
    };

    public Speaker(Context context) {
        this(context, null);
    }

    public Speaker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The last frame is the resting label, the same one stopSpeaking restores.
        setText(FRAMES[FRAMES.length - 1]);
        setOnClickListener(this);
    }

    public void setSpeaker(SpeakerListener listener) {
        this.listener = listener;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void startSpeaking() {
        playing = true;
        // Removing before posting keeps a single pulse chain, so repeated starts don't speed up
        // the animation.
        removeCallbacks(pulse);
        post(pulse);
    }

    public void stopSpeaking() {
        playing = false;
        removeCallbacks(pulse);
        setText(FRAMES[FRAMES.length - 1]);
    }

    @Override
    public void onClick(View v) {
        if (playing) {
            stopSpeaking();
            if (listener != null) {
                listener.onStop();
            }
        } else {
            startSpeaking();
            if (listener != null) {
                listener.onStart();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the 400 ms chain so no pulse is left posted for a view that has left the window.
        removeCallbacks(pulse);
        super.onDetachedFromWindow();
    }
}
