package com.didi.unifylogin.base.view.contract;

/** A page the flow may let the user skip. */
public interface FillerLoginView extends LoginView {
}
