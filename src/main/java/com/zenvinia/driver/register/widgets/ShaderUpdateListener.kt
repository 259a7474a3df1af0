package com.zenvinia.driver.register.widgets

import android.animation.ValueAnimator
import android.graphics.drawable.PaintDrawable

/**
 * Feeds each animation frame into the shader factory and redraws the drawable.
 */
class ShaderUpdateListener(
    private val shaderFactory: RegisterGuideAnimButton.GradientShaderFactory,
    private val paintDrawable: PaintDrawable
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The value is a Float because the animator is built with ofFloat.
        shaderFactory.setFraction(animation.animatedValue as Float)
        // Setting the shape again makes the drawable rebuild its shader from the factory
        paintDrawable.run { shape = shape }
    }
}
