package com.zenvinia.driver.home.component.mainview.widgets.redenvelope

import com.zenvinia.driver.home.model.HomePopInfo

/**
 * 校验补贴数据是否可用于展示
 */
object RedEnvelopeValidator {

    /**
     * Needs non-null lottie URLs, at least one stage and a non-negative getElapsedSeconds(); zero
     * elapsed passes.
     */
    @JvmStatic
    fun isValid(waitSubsidy: HomePopInfo.WaitSubsidy?): Boolean {
        if (waitSubsidy == null || waitSubsidy.lottieUrls == null) {
            return false
        }
        if (!waitSubsidy.hasStages()) {
            return false
        }
        if (waitSubsidy.getElapsedSeconds() < 0) {
            return false
        }
        return true
    }
}
