package com.kf.universal.pay.biz.ui;

import android.view.View;

/** A part of a pay page: the view it puts on screen. */
public interface IUniversalBaseView {
    View getView();
}
