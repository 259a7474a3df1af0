/*
 * Runs each flow by starting LoginActivity with a page state and a scene. go2Login passes a null
 * state and may clear the back stack, while every account page starts from its own state and keeps
 * the stack. logout signs out locally first, notifies every listener, and only then tells the
 * passport using the ticket it saved.
 */
package com.didi.unifylogin.adapter;

import android.content.Context;

import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.net.pojo.request.LoginActionParam;
import com.didi.unifylogin.listener.ListenerManager;
import com.didi.unifylogin.listener.LoginListeners;
import com.didi.unifylogin.store.AppContext;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.view.LoginActivity;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

/** The flows as LoginActivity pages. */
public class LoginActionServiceImpl implements LoginActionService {
    @Override
    public void go2Login(Context context, boolean clearStack) {
        // This may be the SDK's first call, so the application context is recorded here; init
        // keeps the first context it gets and ignores later ones.
        com.didi.unifylogin.app.AppContext.init(context);
        context.startActivity(LoginActivity.intent(context, null, LoginScene.SCENE_LOGIN, clearStack));
    }

    @Override
    public void go2ChangeCell(Context context) {
        // the page asks whether to change the signed-in number: it comes with the page
        context.startActivity(LoginActivity.intent(context, LoginState.STATE_PRE_SET_CELL, LoginScene.SCENE_CHANGE_CELL, false)
                .putExtra(LoginActivity.EXTRA_CELL, AppContext.getInstance().getPhone()));
    }

    @Override
    public void go2ModifyPassword(Context context) {
        context.startActivity(LoginActivity.intent(context, LoginState.STATE_SET_PWD, LoginScene.SCENE_RESET_PWD, false));
    }

    @Override
    public void go2SetEmail(Context context) {
        context.startActivity(LoginActivity.intent(context, LoginState.STATE_PRE_SET_EMAIL, LoginScene.SCENE_SET_EMAIL, false));
    }

    @Override
    public void go2Certification(Context context) {
        context.startActivity(LoginActivity.intent(context, LoginState.STATE_PRE_CERTIFICATION, LoginScene.SCENE_CERTIFICATION, false));
    }

    @Override
    public void go2CancelAccount(Context context) {
        context.startActivity(LoginActivity.intent(context, LoginState.STATE_CANCEL, LoginScene.SCENE_CANCEL, false));
    }

    @Override
    public void logout(Context context, final LoginListeners.LoginOutListener listener) {
        com.didi.unifylogin.app.AppContext.init(context);
        // The ticket must be read before clear(), because clearing the store loses it and signOff
        // needs it to name the session.
        String ticket = AppContext.getInstance().getTicket();
        AppContext.getInstance().clear();
        // Registered listeners hear first and the caller's listener last, and both are told of
        // success before any passport request is sent.
        for (LoginListeners.LoginOutListener l : ListenerManager.getLoginOutListeners()) {
            l.onSuccess();
        }
        if (listener != null) {
            listener.onSuccess();
        }
        // Without a ticket there is nothing to name the session by, so no request is sent.
        if (ticket != null) {
            // the passport forgets the session; the sign-out stands whatever it answers
            LoginModel.getInstance(context).signOff(new LoginActionParam(context, LoginScene.SCENE_LOGIN.getSceneId())
                    .setTicket(ticket), new RpcService.Callback<Object>() {
                @Override
                public void onSuccess(Object value) {
                }

                @Override
                public void onFailure(IOException e) {
                }
            });
        }
    }
}
