package com.didi.unifylogin.base.presenter;

/** A presenter whose page can be skipped or retried: onRetry moves on to the next page. */
public interface RetryCallback extends ILoginBasePresenter {
    void onRetry();
}
