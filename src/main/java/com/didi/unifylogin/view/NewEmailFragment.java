/*
 * New-email page. On submit it trims the field, shows loading and sends the email through
 * loginModel.setEmail with the messenger's scene id. On errno 0 it stores the email in loginModel
 * and in the messenger, then asks the presenter to handle STATE_PRE_SET_EMAIL. Any other errno
 * returns false and changes nothing.
 */
package com.didi.unifylogin.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.didi.unifylogin.R;
import com.didi.unifylogin.base.net.pojo.request.LoginActionParam;
import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didi.unifylogin.base.presenter.BaseLoginPresenter;
import com.didi.unifylogin.base.view.AbsLoginBaseFragment;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.common.ResponseCallback;

/**
 * The new-email page (STATE_NEW_EMAIL, opened by the email page's button): the passport keeps the
 * email typed here, then the flow goes on past the email page.
 */
public class NewEmailFragment extends AbsLoginBaseFragment<BaseLoginPresenter<?>> {
    private EditText emailEdit;
    private Button submitButton;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.login_unify_new_email_fragment, container, false);
        titleView = view.findViewById(R.id.tv_subtitle);
        emailEdit = view.findViewById(R.id.et_email);
        submitButton = view.findViewById(R.id.btn_next);
        return view;
    }

    @Override
    public void bindListeners() {
        submitButton.setOnClickListener(v -> {
            final String email = emailEdit.getText().toString().trim();
            showLoading(null);
            loginModel.setEmail(new LoginActionParam(context, messenger.getScene().getSceneId()).put("email", email),
                    new ResponseCallback<BaseResponse>(this) {
                        @Override
                        protected boolean handleResponse(BaseResponse r) {
                            if (r.errno != 0) {
                                return false;
                            }
                            // The email is stored locally only after the reply's errno is 0, and
                            // both stores are updated before handleState runs.
                            loginModel.setEmail(email);
                            messenger.setEmail(email);
                            presenter.handleState(LoginState.STATE_PRE_SET_EMAIL);
                            return true;
                        }
                    });
        });
    }

    @Override
    public LoginState getLoginState() {
        return LoginState.STATE_NEW_EMAIL;
    }
}
