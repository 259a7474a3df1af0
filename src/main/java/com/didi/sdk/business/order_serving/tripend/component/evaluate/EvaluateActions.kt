/*
 * Maps an evaluation state to a tracking id, where 1 stays 1 and every other value becomes 0, and
 * reports it through ServingTracker.
 */
package com.didi.sdk.business.order_serving.tripend.component.evaluate

import com.didi.sdk.business.order_serving.ServingTracker

class EvaluateActions {
    companion object{
        fun reportStatus(stateEvaluation: Int) {
            val evalId = when (stateEvaluation) {
                1 -> 1
                else -> 0
            }

            ServingTracker.trackCommentEmojiCard(evalId)
        }
    }
}
