/*
 * Tracks which of three states a bubble is in and drives TransitionAnimator between them.
 * currentState changes only in the completion callbacks, through setState. A request made while an
 * animation is running is kept in pendingState and replayed once the state is set. reset only
 * cancels the animator.
 */
package com.zenvinia.driver.pages.tripin.component.getPassenger

import android.view.View
import android.widget.ImageView

class StateManager(private val iconView: ImageView,
                   private val contentContainer: View,
                   private val rootView: View) {
    enum class State(val value: Int) {
        UNDEFINED(0),
        EXPAND(1),
        COLLAPSE(2)
    }
    private val animator = TransitionAnimator()
    private var currentState = State.UNDEFINED
    /**
     * Holds one request, so a later request made during the same animation replaces an earlier
     * one.
     */
    private var pendingState : State?= null

    fun setState(value : State) {
        currentState = value
        if (pendingState != null) {
            changeState(pendingState!!)
            pendingState = null
        }
    }

    fun isState(state: State) : Boolean {
        return state == currentState
    }

    fun reset() {
        animator.cancel()
    }

    /**
     * A target equal to the current state is ignored; from EXPAND, for example, COLLAPSE animates
     * a collapse and then sets COLLAPSE and hides the root.
     */
    fun changeState(targetState : State) {
        if (animator.isAnimating()) {
            pendingState = targetState
        } else if (targetState.value != currentState.value) {
            when(targetState) {
                State.UNDEFINED -> {
                    close()
                }
                State.EXPAND -> {
                    animator.expand(iconView, contentContainer) { setState(targetState) }
                }
                State.COLLAPSE -> {
                    animator.collapse(iconView, contentContainer) {
                        setState(targetState)
                        rootView.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Reached only from a state other than UNDEFINED, so UNDEFINED needs no branch; both branches
     * collapse, hide the root and end in UNDEFINED.
     */
    private fun close() {
        when(currentState){
            State.EXPAND -> {
                animator.collapse(iconView, contentContainer) {
                    rootView.visibility = View.GONE
                    setState(State.UNDEFINED)
                }
            }
            State.COLLAPSE -> {
                animator.collapse(iconView, contentContainer) {
                    rootView.visibility = View.GONE
                    setState(State.UNDEFINED)
                }
            }
        }
    }
}
