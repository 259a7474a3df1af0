/*
 * A TextSwitcher for banner text whose two child views come from a banner layout, and whose text
 * changes play in and out animations loaded from resources.
 */
package com.dalterio.sdk.safetyguard.ui.passenger

import android.content.Context
import android.util.AttributeSet
import android.view.animation.AnimationUtils
import android.widget.TextSwitcher
import com.dalterio.sdk.safetyguard.R

class BannerTextSwitcher @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextSwitcher(context, attrs) {

    init {
        // ViewSwitcher calls this factory once for each of its two children, and TextSwitcher
        // rejects any child whose root is not a TextView.
        setFactory {
            TextSwitcher.inflate(context, R.layout.layout_safety_banner_text, null)
        }
        setInAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_safety_banner_text_in))
        setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_safety_banner_text_out))
    }

}
