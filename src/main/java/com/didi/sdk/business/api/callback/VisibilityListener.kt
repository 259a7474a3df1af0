/*
 * Single-callback contract that receives a boolean visibility flag.
 */
package com.didi.sdk.business.api.callback

interface VisibilityListener {
    fun setVisible(flag: Boolean)
}
