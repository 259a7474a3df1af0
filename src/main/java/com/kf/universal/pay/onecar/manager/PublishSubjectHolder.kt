/*
 * A contract for components that are handed a PublishSubject to emit or observe events of type T.
 */
package com.kf.universal.pay.onecar.manager

import io.reactivex.subjects.PublishSubject

interface PublishSubjectHolder<T : Any> {
    fun setPublishSubject(publishSubject: PublishSubject<T>)
}
