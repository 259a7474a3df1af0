package com.didi.sdk.business.view.base;

import android.view.View;

/** A component's view: the contract a presenter talks to, with its root view. */
public interface BaseView2 extends IView {
    View getView();
}
