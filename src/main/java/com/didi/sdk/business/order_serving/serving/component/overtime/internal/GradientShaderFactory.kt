/*
 * Makes a repeating diagonal gradient shader whose two end points move with scale. ShapeDrawable
 * calls resize with the shape's size.
 */
package com.didi.sdk.business.order_serving.serving.component.overtime.internal

import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.ShapeDrawable

internal class GradientShaderFactory : ShapeDrawable.ShaderFactory() {

    var scale = 0f

    /**
     * With width 100 and scale 0, x runs from -400 to 200. With scale 1 both ends move by 400, to
     * 0 and 600.
     */
    override fun resize(width: Int, height: Int): Shader {
        return LinearGradient(
            width * 4 * scale - width * 4,
            height * 4 * scale - height * 4,
            width * 4 * scale + width * 2,
            height * 4 * scale + height * 2,
            colors,
            null,
            Shader.TileMode.REPEAT
        )
    }

    companion object {
        private val colors = intArrayOf(
            0xFFFF009D.toInt(),
            0xFF7B00FF.toInt(),
            0xFFFF009D.toInt(),
            0xFF7B00FF.toInt()
        )
    }

}
