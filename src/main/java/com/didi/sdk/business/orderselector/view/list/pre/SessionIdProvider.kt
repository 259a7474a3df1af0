/*
 * Supplies an optional session id to components that are given one.
 */
package com.didi.sdk.business.orderselector.view.list.pre

interface SessionIdProvider {
    val sessionId: String?
}
