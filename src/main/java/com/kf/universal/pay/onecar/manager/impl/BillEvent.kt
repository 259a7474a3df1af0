/*
 * A closed set of bill events: a refresh that carries a loading flag, or a jump to a URL.
 */
package com.kf.universal.pay.onecar.manager.impl

sealed class BillEvent {
    data class RefreshBill(val loading: Boolean) : BillEvent()
    data class JumpItemClick(val url: String) : BillEvent()
}
