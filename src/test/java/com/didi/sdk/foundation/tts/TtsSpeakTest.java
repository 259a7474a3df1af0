package com.didi.sdk.foundation.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.didi.sdk.business.api.TtsCallbacks;
import com.didi.sdk.business.api.TtsPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * A text given to the speech facade (TtsPlayer) goes through the registered
 * TtsService and its queue to the speech engine, which speaks it with android.speech.tts; the
 * caller hears its item start and complete. Nothing is queued for an empty text.
 */
@RunWith(RobolectricTestRunner.class)
public class TtsSpeakTest {

    @Test(timeout = 30_000)
    public void aTextIsSpokenThroughTheRegisteredServiceAndItsCallerHearsTheEnd() throws Exception {
        final List<String> heard = new ArrayList<>();
        TtsCallbacks.Callback callback = recording(heard);
        TextToSpeech tts = engineUp();

        assertEquals(-1, TtsPlayer.getInstance().speak("", 0, callback));
        int id = TtsPlayer.getInstance().speak("Passenger is waiting", 0, callback);
        assertNotEquals(-1, id);
        long end = System.currentTimeMillis() + 10_000;
        while (!heard.contains("complete") && !heard.contains("error") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("[start, complete]", heard.toString());
        assertEquals("Passenger is waiting", shadowOf(tts).getLastSpokenText());
    }

    @Test(timeout = 30_000)
    public void aWaitingTextStoppedByItsCallerEndsAsInterruptedForThatCaller() throws Exception {
        final List<String> heard = new ArrayList<>();
        TtsCallbacks.Callback callback = recording(heard);
        engineUp();

        // the first text is spoken; the second waits behind it and its caller stops it
        TtsPlayer.getInstance().speak("Passenger is waiting", 0);
        int waiting = TtsPlayer.getInstance().speak("Order is cancelled", 0, callback);
        TtsPlayer.getInstance().stop(waiting);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[interrupt]", heard.toString());
        TtsPlayer.getInstance().stopAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A callback that records what its caller hears. */
    private static TtsCallbacks.Callback recording(final List<String> heard) {
        return new TtsCallbacks.Callback() {
            @Override
            public void onStart(int id) {
                heard.add("start");
            }

            @Override
            public void onComplete(int id) {
                heard.add("complete");
            }

            @Override
            public void onInterrupt(int id) {
                heard.add("interrupt");
            }

            @Override
            public void onError(int id) {
                heard.add("error");
            }
        };
    }

    /** The device's speech engine comes up (Robolectric's never reports it): what waited is spoken. */
    private static TextToSpeech engineUp() {
        TtsManager.initEngine(RuntimeEnvironment.getApplication());
        Object engine = ReflectionHelpers.getStaticField(TtsManager.class, "engine");
        TextToSpeech tts = ReflectionHelpers.getField(ReflectionHelpers.getField(engine, "synthesizer"), "tts");
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idle();
        return tts;
    }
}
