package com.didi.sdk.business.view.base;

/** A view contract whose presenter is of type T. */
public interface BaseView<T> extends IView {
}
