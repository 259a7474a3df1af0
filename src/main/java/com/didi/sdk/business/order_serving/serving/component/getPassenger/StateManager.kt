/*
 * Tracks whether the banner is expanded, collapsed or undefined and runs the matching
 * ViewAnimator2 transition. A request made while an animation runs is stored in pendingState, and
 * only the latest such request is kept. Each animation's completion callback assigns currentState,
 * whose setter replays the stored request. Until that callback runs, currentState still reports
 * the old state.
 */
package com.didi.sdk.business.order_serving.serving.component.getPassenger

import android.view.View
import android.widget.ImageView

class StateManager(private val iconView: ImageView, private val contentContainer: View, private val rootView: View) {
    enum class State(private val value: Int) {
        UNDEFINED(0), EXPAND(1), COLLAPSE(2);

        fun getValue(): Int {
            return value
        }
    }

    private val animator = ViewAnimator2()

    // Setting the state applies a state that was requested while an animation was running.
    private var currentState = State.UNDEFINED
        set(value) {
            field = value

            // The queued request is replayed once, then cleared.
            pendingState?.let {
                this.changeState(it)
                pendingState = null
            }
        }

    private var pendingState: State? = null

    fun isState(state: State): Boolean = state == currentState

    fun cancelAnimations() {
        animator.cancel()
    }

    fun changeState(targetState: State) {
        if (animator.isAnimating()) {
            pendingState = targetState
            return
        }

        // Asking for the current state is a no-op, so EXPAND twice does not restart the animation.
        if (targetState.getValue() == currentState.getValue()) {
            return
        }

        when (targetState) {
            State.UNDEFINED -> close()
            State.EXPAND -> animator.expand(iconView, contentContainer) { currentState = targetState }
            State.COLLAPSE -> animator.collapse(iconView, contentContainer) {
                currentState = targetState
                rootView.visibility = View.GONE
            }
        }
    }

    private fun close() {
        // From COLLAPSE or EXPAND, the banner collapses, the root is hidden, and then the state
        // becomes UNDEFINED; from UNDEFINED nothing happens.
        when (currentState) {
            StateManager.State.COLLAPSE -> {
                animator.collapse(iconView, contentContainer) {
                    rootView.visibility = View.GONE
                    currentState = State.UNDEFINED
                }
            }
            StateManager.State.EXPAND -> {
                animator.collapse(iconView, contentContainer) {
                    rootView.visibility = View.GONE
                    currentState = State.UNDEFINED
                }
            }
            else -> {
            }
        }
    }
}
