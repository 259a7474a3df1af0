/*
 * Pulses a view's opacity while refreshing is enabled and the view is attached and shown, by
 * reposting one Runnable on the view's own queue every PERIOD_MS. The running flag, shared by
 * start, stop and the Runnable, ends the chain and keeps start from posting a second one;
 * attaching the view starts it and detaching stops it.
 */
package com.didi.sdk.business.view.siderbutton;

import android.view.View;

/**
 * Draws attention to a slide button: while refreshing is on and the view is attached and shown,
 * its opacity pulses between full and 85% every 600 ms.
 */
public class BgRefreshHelper implements View.OnAttachStateChangeListener {
    private static final long PERIOD_MS = 600L;
    private final View target;
    /**
     * Starts true, so attaching the view starts pulsing unless setRefreshEnabled(false) came
     * first.
     */
    private boolean enabled = true;
    private boolean running;
    /**
     * Flips on each shown tick: the first sets 0.85, the next 1, so a full cycle takes 1200 ms.
     */
    private boolean dim;

    private final Runnable pulse = new Runnable() {
        @Override
        public void run() {
            // Once stop cleared the flag, the chain ends here without reposting.
            if (!running) {
                return;
            }
            // While hidden, ticks only repost, so the pulse pauses rather than stops.
            if (target.isShown()) {
                dim = !dim;
                target.setAlpha(dim ? 0.85f : 1f);
            }
            target.postDelayed(this, PERIOD_MS);
        }
    };

    public BgRefreshHelper(View target) {
        this.target = target;
        if (target != null) {
            target.addOnAttachStateChangeListener(this);
        }
    }

    public void setRefreshEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            start();
        } else {
            stop();
        }
    }

    public void start() {
        // The running check stops a second call from adding a second chain that would double the
        // rate.
        if (target == null || !enabled || running) {
            return;
        }
        running = true;
        target.postDelayed(pulse, PERIOD_MS);
    }

    public void stop() {
        running = false;
        if (target != null) {
            target.removeCallbacks(pulse);
            // Restores full opacity so stopping in the dim phase doesn't leave the view at 85%.
            target.setAlpha(1f);
        }
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        if (enabled) {
            start();
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        stop();
    }
}
