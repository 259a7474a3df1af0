/*
 * Receives a row tap and a grab tap, each with the view, position and a nullable BroadOrder, plus
 * a refresh request.
 */
package com.didi.sdk.business.orderselector.view.list.instant

import android.view.View
import com.didi.sdk.business.broadorder.model.BroadOrder

interface InstantOrderItemListener {
  fun onItemClick(v: View, position: Int, item: BroadOrder?)
  fun onGrabClick(v: View, position: Int, item: BroadOrder?)
  fun onRefresh()
}
