/*
 * A process-wide mutable slot that holds one UniversalPayParams and stays null until something
 * assigns it.
 */
package com.kf.universal.base.a

import com.kf.universal.open.param.UniversalPayParams

object PayParamsHolder {
    var params: UniversalPayParams? = null
}
