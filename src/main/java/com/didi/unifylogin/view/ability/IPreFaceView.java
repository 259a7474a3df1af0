/*
 * Marks a LoginView that adds no members of its own.
 */
package com.didi.unifylogin.view.ability;

import com.didi.unifylogin.base.view.contract.LoginView;

public interface IPreFaceView extends LoginView {
}
