package com.didi.unifylogin.view;

import android.content.Context;
import android.content.Intent;

import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.view.AbsLoginBaseActivity;
import com.didi.unifylogin.onekey.OneKeyLoginHelper;
import com.didi.unifylogin.utils.LoginState;

/** The login flow's screen: one-key login when the carrier offers it, else the phone page. */
public class LoginActivity extends AbsLoginBaseActivity {
    @Override
    protected LoginState initialState() {
        return OneKeyLoginHelper.isAvailable() ? LoginState.STATE_ONE_KEY : LoginState.STATE_INPUT_PHONE;
    }

    /** Opens the flow at a page for a scene (null: sign in). */
    public static Intent intent(Context context, LoginState state, LoginScene scene, boolean clearStack) {
        Intent i = new Intent(context, LoginActivity.class);
        if (state != null) {
            i.putExtra(EXTRA_STATE, state.getStateId());
        }
        i.putExtra(EXTRA_SCENE, (scene == null ? LoginScene.SCENE_LOGIN : scene).ordinal());
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (clearStack) {
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        return i;
    }
}
