/*
 * Gives a view an animated diagonal gradient background. startShimmer installs a PaintDrawable
 * whose shader factory reads a progress value, and a repeating ValueAnimator pushes each frame's
 * progress into that factory and makes the drawable rebuild its shader. The static animator field
 * holds the live animation: each call cancels the previous one first, and the attach listeners
 * compare against it so that a listener left by an older call does not restart or cancel a newer
 * animation.
 */
package com.didi.sdk.business.broadorder.view.anim;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class ShimmerEffect {

    /**
     * Style 5 selects the warm palette and every other value the cool one. When newBg is null, a
     * rectangle with the radius from the dimension resource is built.
     */
    public static void startShimmer(final View target, PaintDrawable newBg, final int style) {
        cancelAnimator();
        final CoolShaderFactory cool = new CoolShaderFactory();
        final WarmShaderFactory warm = new WarmShaderFactory();

        if (newBg == null) {
            newBg = new PaintDrawable();
            newBg.setShape(new RectShape());
            newBg.setCornerRadius(target.getContext().getResources().getDimension(R.dimen.business_broadorder_destination_radius));
        }

        final PaintDrawable background = newBg;

        if (style == 5) {
            newBg.setShaderFactory(warm);
        } else {
            newBg.setShaderFactory(cool);
        }
        // One cycle takes 2 s, moving linearly from 0 to 1. It repeats until the next startShimmer
        // call cancels it, and stops while the view is detached from its window.
        final ValueAnimator shimmerAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        shimmerAnimator.setInterpolator(new LinearInterpolator());
        shimmerAnimator.setRepeatMode(ValueAnimator.RESTART);
        shimmerAnimator.setRepeatCount(ValueAnimator.INFINITE);
        shimmerAnimator.setDuration(2000);
        shimmerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = ((Float) animation.getAnimatedValue()).floatValue();
                if (style == 5) {
                    warm.setProgress(progress);
                } else {
                    cool.setProgress(progress);
                }
                // Setting the same shape again makes ShapeDrawable call the factory's resize with
                // the current bounds and invalidate itself, which is how each new progress value
                // reaches the screen.
                background.setShape(background.getShape());
            }
        });
        shimmerAnimator.start();
        animator = shimmerAnimator;
        target.setBackground(newBg);
        target.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Restarts only if this call's animator is still the current one and is not
                // running, as after a detach cancelled it.
                if (animator == shimmerAnimator && !shimmerAnimator.isStarted()) {
                    shimmerAnimator.start();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (animator == shimmerAnimator) {
                    shimmerAnimator.cancel();
                }
            }
        });
    }

    private static void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Shared by all calls. It is null before the first startShimmer and after cancelAnimator.
     */
    private static ValueAnimator animator;

    /**
     * Both factories use the same moving geometry and differ only in their colour arrays, where
     * the first and third entries are equal, as are the second and fourth.
     */
    public static class CoolShaderFactory extends ShapeDrawable.ShaderFactory {
        private static final int[] colors = {Color.parseColor("#FF009D"), Color.parseColor("#7B00FF"), Color.parseColor("#FF009D"), Color.parseColor("#7B00FF")};
        private float progress;

        public void setProgress(float progress) {
            this.progress = progress;
        }

        @Override
        public Shader resize(int width, int height) {
            // The gradient runs from (animX - 4w, animY - 4h) to (animX + 2w, animY + 2h), so it
            // spans 6w by 6h and slides 4w by 4h per cycle. For a 100 by 50 view at progress 0.5,
            // animX is 200 and animY is 100, giving (-200, -100) to (400, 200). REPEAT tiles it
            // beyond those points.
            int animX = (int) ((width * 4) * this.progress);
            int animY = (int) ((height * 4) * this.progress);
            return new LinearGradient(animX - (width * 4), animY - (height * 4), animX + (width * 2), animY + (height * 2), colors, null, Shader.TileMode.REPEAT);
        }
    }

    public static class WarmShaderFactory extends ShapeDrawable.ShaderFactory {
        private static final int[] colors = {Color.parseColor("#FE5FC0"), Color.parseColor("#FF2AAD"), Color.parseColor("#FE5FC0"), Color.parseColor("#FF2AAD")};
        private float progress;

        public void setProgress(float progress) {
            this.progress = progress;
        }

        @Override
        public Shader resize(int width, int height) {
            int animX = (int) ((width * 4) * this.progress);
            int animY = (int) ((height * 4) * this.progress);
            return new LinearGradient(animX - (width * 4), animY - (height * 4), animX + (width * 2), animY + (height * 2), colors, null, Shader.TileMode.REPEAT);
        }
    }
}
