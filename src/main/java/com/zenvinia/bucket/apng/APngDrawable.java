/*
 * Plays an array of frame drawables as an animation. draw shows the current frame, and the
 * drawable schedules itself as a Runnable to step forward after each frame's delay. start, stop
 * and run keep the running flag, frame index and loop count in step. delays is read at the same
 * index as frames, so it needs at least as many entries.
 */
package com.zenvinia.bucket.apng;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import java.util.ArrayList;
import java.util.List;

/** An animated drawable that plays its frames in order, a set number of loops (0: forever). */
public class APngDrawable extends Drawable implements Animatable2Compat, Runnable {
    private final Drawable[] frames;
    private final int[] delays;
    private final List<AnimationCallback> callbacks = new ArrayList<>();
    private int frame;
    private int loop;
    /**
     * Zero or less means looping without end; run checks this value each time the last frame ends.
     */
    private int loopLimit;
    private boolean running;

    public APngDrawable(Drawable[] frames, int[] delays) {
        this.frames = frames;
        this.delays = delays;
    }

    public void reset() {
        // Unscheduling first keeps a pending run from moving the rewound animation forward; no end
        // callback is sent here.
        unscheduleSelf(this);
        running = false;
        frame = 0;
        loop = 0;
        invalidateSelf();
    }

    public void setLoopLimit(int limit) {
        loopLimit = limit;
    }

    @Override
    public void start() {
        if (running || frames.length == 0) {
            return;
        }
        running = true;
        // Iterating over a copy lets a callback register or unregister while the callbacks are
        // being notified.
        for (AnimationCallback c : new ArrayList<>(callbacks)) {
            c.onAnimationStart(this);
        }
        // The current frame is already on screen; its own delay passes before run moves to the
        // next one.
        scheduleSelf(this, SystemClock.uptimeMillis() + delays[frame]);
    }

    @Override
    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        unscheduleSelf(this);
        for (AnimationCallback c : new ArrayList<>(callbacks)) {
            c.onAnimationEnd(this);
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        // Wrapping past the last frame finishes a loop. With three frames and loopLimit 2, frames
        // 0, 1, 2, 0, 1, 2 show; the second wrap brings loop to 2, and the animation stops on
        // frame 2.
        if (frame + 1 >= frames.length) {
            loop++;
            if (loopLimit > 0 && loop >= loopLimit) {
                stop();
                return;
            }
        }
        frame = (frame + 1) % frames.length;
        invalidateSelf();
        scheduleSelf(this, SystemClock.uptimeMillis() + delays[frame]);
    }

    @Override
    public void registerAnimationCallback(@NonNull AnimationCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public boolean unregisterAnimationCallback(@NonNull AnimationCallback callback) {
        return callbacks.remove(callback);
    }

    @Override
    public void clearAnimationCallbacks() {
        callbacks.clear();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (frames.length > 0) {
            frames[frame].setBounds(getBounds());
            frames[frame].draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        for (Drawable d : frames) {
            d.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        for (Drawable d : frames) {
            d.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
