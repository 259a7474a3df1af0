package com.didi.sdk.business.view.base;

/** A screen part that a presenter drives. */
public interface IView {
}
