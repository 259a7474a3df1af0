/*
 * Defines the closed set of events for a payment flow, where each case carries only what its
 * consumer needs: a view model, a channel id, a loading text, an action with an error, or an
 * Intent with a request code.
 */
package com.kf.universal.pay.onecar.manager.impl

import android.content.Intent
import com.kf.universal.base.http.model.Error
import com.kf.universal.pay.biz.model.UniversalViewModel
import com.kf.universal.pay.biz.presenter.IUniversalPayPresenter
import com.kf.universal.pay.biz.ui.IUniversalPayView

/**
 * Sealed, so a `when` expression over PayEvent2 must cover every subclass or add an else branch.
 */
sealed class PayEvent2 {
    data class PayInfoSuccess(val model: UniversalViewModel) : PayEvent2()
    object PaySuccess : PayEvent2()
    object PayCancelled : PayEvent2()
    object PayClosed : PayEvent2()
    data class ThirdPayComplete(val channelId: Int) : PayEvent2()
    data class PayLoading(val action: IUniversalPayView.Action, val loading: String?)
        : PayEvent2()

    data class PayFailed(val action: IUniversalPayPresenter.Action, val error: Error) : PayEvent2()
    data class StartActivity2(val intent: Intent) : PayEvent2()
    data class StartActivityForResult(val intent: Intent, val requestCode: Int) : PayEvent2()

}
