/*
 * Base presenter for the login pages. It holds the view, a context and the view's
 * FragmentMessenger, which carries the current login scene. After a successful login it stores the
 * login info and may fetch follow-up actions from the server. It then walks those actions through
 * ActionHelper.nextState, with StateNavigator moving the view to each state. When no actions are
 * fetched, the request fails or no next state remains, the view finishes with RESULT_OK.
 */
package com.didi.unifylogin.base.presenter;

import android.app.Activity;
import android.content.Context;

import com.didi.unifylogin.base.flow.ActionHelper;
import com.didi.unifylogin.base.flow.StateNavigator;
import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.net.pojo.request.LoginActionParam;
import com.didi.unifylogin.base.net.pojo.response.ActionResponse;
import com.didi.unifylogin.base.net.pojo.response.BaseLoginSuccessResponse;
import com.didi.unifylogin.base.net.pojo.response.CountryListResponse;
import com.didi.unifylogin.base.view.contract.LoginView;
import com.didi.unifylogin.country.CountryManager;
import com.didi.unifylogin.store.AppContext;
import com.didi.unifylogin.utils.LoginState;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

public class BaseLoginPresenter<V extends LoginView> implements ILoginBasePresenter {
    protected V view;
    protected Context context;
    /**
     * Defaults to the class's simple name; the tag constructor can replace it.
     */
    protected String tag = getClass().getSimpleName();

    protected FragmentMessenger messenger;


    public BaseLoginPresenter(V view, Context context){
        this.view = view;
        this.context = context;
        // The messenger is read from the view once here, so the view must be able to supply it
        // during construction. A null view leaves it null.
        messenger = getMessenger();
    }

    /** For a page whose presenter is made with its tag: the context is the page's. */
    public BaseLoginPresenter(V view, String tag) {
        // A Fragment view supplies its own context, which is null while the fragment is not
        // attached. Any other view uses the application context.
        this(view, view instanceof androidx.fragment.app.Fragment
                ? ((androidx.fragment.app.Fragment) view).getContext() : com.didi.unifylogin.app.AppContext.getAppContext());
        // A null tag keeps the default class-name tag.
        if (tag != null) {
            this.tag = tag;
        }
    }

    public FragmentMessenger getMessenger() {
        FragmentMessenger messenger = null;
        if (view != null) {
            messenger = view.getMessenger();
        }
        return messenger;
    }

    public LoginScene getScene() {
        if (messenger != null) {
            return messenger.getScene();
        }
        // Without a messenger, the scene defaults to plain login.
        return LoginScene.SCENE_LOGIN;
    }

    public int getSceneId() {
        return getScene().getSceneId();
    }

    public void setScene(LoginScene sceneId) {
        // A null scene is ignored, and without a messenger the new scene is dropped.
        if (sceneId == null) {
            return;
        }
        if (messenger != null) {
            messenger.setScene(sceneId);
        }
    }

    @Override
    public void onStateChanged(LoginState state) {
        // Navigates from the view's current state to the target, then clears the page-guide reset
        // flag; handleState may set it again right after.
        StateNavigator.navigate(view.getNowState(), state, view);
        view.setResetPageGuide(false);
    }

    @Override
    public void onReset() { }

    public void goNextState() {
        // Passing null marks this as the first step, which handleState uses to reset the page
        // guide.
        handleState(null);
    }

    /**
     * 登录成功做的，统一处理操作
     *
     * @param response 登录成功信息
     */
    public void handleLoginSuccess(BaseLoginSuccessResponse response) {
        // The current country changes only when CountryManager knows the response's country id.
        CountryListResponse.CountryRule countryRule = CountryManager.getInstance().getCountry(response.countryId);
        if (countryRule != null) {
            CountryManager.getInstance().setCurrentCountry(countryRule);
        }
        // Saved before the action request, because that request reads the ticket and uid back from
        // AppContext.
        AppContext.getInstance().saveLoginInfo(response, messenger);

        // Views that skip action fetching finish at once with RESULT_OK. The others show a loading
        // indicator while the request runs.
        if (!view.shouldFetchActions()) {
            view.finishWithResult(Activity.RESULT_OK);
            return;
        } else {
            view.showLoading(null);
        }
        LoginActionParam param = new LoginActionParam(context, getSceneId()).setTicket(AppContext.getInstance().getTicket());
        param.setUid(AppContext.getInstance().getUid());
        LoginModel.getInstance(context).requestActions(param, new RpcService.Callback() {
            @Override
            public void onSuccess(Object result) {
                handleActionResponse((ActionResponse) result);
            }

            public void handleActionResponse(ActionResponse response) {
                // A missing response or a non-zero errno still ends with RESULT_OK, because the
                // login itself has already succeeded.
                if (response == null || response.errno != 0) {
                    view.finishWithResult(Activity.RESULT_OK);
                    return;
                }
                // Actions are stored in ActionHelper so goNextState and later handleState calls
                // can pick the next state from them.
                ActionHelper.setActions(response.actions);
                //获取下一步
                goNextState();
            }

            @Override
            public void onFailure(IOException e) {
                // A network failure also finishes with RESULT_OK instead of showing an error.
                view.finishWithResult(Activity.RESULT_OK);
                e.printStackTrace();
            }
        });
    }

    /**
     * 状态处理
     *
     * @param currentState 当前状态
     */
    public void handleState(LoginState currentState) {
        LoginState state = ActionHelper.nextState(currentState);
        if (state != null) {

            // In the password-login scene, a set-password step is routed to STATE_PRE_SET_PWD
            // instead. The messenger must be non-null here.
            if (messenger.getScene() == LoginScene.SCENE_PWD_LOGIN && LoginState.STATE_SET_PWD == state) {
                onStateChanged(LoginState.STATE_PRE_SET_PWD);
            } else {
                onStateChanged(state);
            }
            //如果是首次触发，以及忘记密码后续触发，重置页面引导
            if (currentState == null || messenger.getScene() == LoginScene.SCENE_FORGETPWD) {
                view.setResetPageGuide(true);
            }
        } else {
            // No next state means the flow is complete, so the page finishes with RESULT_OK.
            view.finishWithResult(Activity.RESULT_OK);
        }
    }
}
