/*
 * Notice page shown before face recognition: it displays the masked phone number held by the
 * messenger, sets the title and hides the keyboard. Its button starts face verification through
 * the IPreFacePresenter. Show and click events are tracked around these steps.
 */
package com.didi.unifylogin.view;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.sdk.util.DelayedTaskUtils;
import com.didi.unifylogin.R;
import com.didi.unifylogin.base.presenter.ILoginBasePresenter;
import com.didi.unifylogin.base.view.AbsLoginBaseFragment;
import com.didi.unifylogin.presenter.PreFacePresenter;
import com.didi.unifylogin.presenter.ability.IPreFacePresenter;
import com.didi.unifylogin.utils.EventTracker;
import com.didi.unifylogin.utils.KeyboardUtils;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.customview.LoginNextButton;
import com.didi.unifylogin.utils.input.PhoneUtils;
import com.didi.unifylogin.view.ability.IPreFaceView;

/**
 * 人脸识别前的前置内容告知页
 */
public class PreFaceFragment extends AbsLoginBaseFragment implements IPreFaceView {

    LoginNextButton nextButton;
    TextView faceDescText;

    @Override
    protected ILoginBasePresenter onCreatePresenter() {
        return createPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The show event fires once per fragment creation, not on each updateView.
        EventTracker.trackEvent("tone_p_x_login_face_desc_sw");
    }

    protected IPreFacePresenter createPresenter() {
        return new PreFacePresenter(this, context);
    }

    @Override
    public View inflateView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.uf_frag_pre_face, container, false);
        nextButton = root.findViewById(R.id.login_next_btn);
        faceDescText = root.findViewById(R.id.face_desc_tv);
        return root;
    }

    @Override
    protected void updateView() {
        super.updateView();
        // The cell comes from the shared messenger and is masked before display.
        faceDescText.setText(PhoneUtils.maskPhone(messenger.getCell()));
        setTitleVisible(true);
        setTitle(getString(R.string.login_unify_msg_face_title));
        // Hides the soft keyboard after a delay of 400ms before Lollipop and 200ms from Lollipop
        // on.
        DelayedTaskUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.hideInput(context, faceParam);
            }
        }, Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? 400L : 200L);

    }

    @Override
    public void initListener() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any earlier face result so the messenger holds none from a previous
                // attempt when startFace runs.
                messenger.setFaceResult(null);
                ((IPreFacePresenter) presenter).startFace();
                EventTracker.trackEvent("tone_p_x_login_face_desc_ck");
            }
        });
    }

    @Override
    public LoginState getNowState() {
        return LoginState.STATE_PRE_FACE;
    }

}
