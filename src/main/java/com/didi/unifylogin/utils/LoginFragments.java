/*
 * Maps each LoginState to a new instance of its page fragment. Nothing is cached, so every call
 * builds a fresh fragment. Three pairs of states share a fragment class. The shown
 * InputPhoneFragment and VerifyCodeFragment report STATE_INPUT_PHONE and STATE_CODE whichever
 * state built them.
 */
package com.didi.unifylogin.utils;

import androidx.fragment.app.Fragment;

import com.didi.unifylogin.view.CancelFragment;
import com.didi.unifylogin.view.CertificationFragment;
import com.didi.unifylogin.view.ConfirmPhoneFragment;
import com.didi.unifylogin.view.ConfirmSnatchCellFragment;
import com.didi.unifylogin.view.EmailActionFragment;
import com.didi.unifylogin.view.InputPhoneFragment;
import com.didi.unifylogin.view.InputPwdFragment;
import com.didi.unifylogin.view.NewEmailFragment;
import com.didi.unifylogin.view.OneKeyLoginFragment;
import com.didi.unifylogin.view.PreCertificationFragment;
import com.didi.unifylogin.view.PreFaceFragment;
import com.didi.unifylogin.view.PreSetCellFragment;
import com.didi.unifylogin.view.PreSetEmailFragment;
import com.didi.unifylogin.view.PreSetPwdFragment;
import com.didi.unifylogin.view.ResetPwdFragment;
import com.didi.unifylogin.view.SetCellErrorFragment;
import com.didi.unifylogin.view.ThirdPartyPhoneFragment;
import com.didi.unifylogin.view.VerifyCodeFragment;

/** The page of each state. */
public final class LoginFragments {
    private LoginFragments() {
    }

    public static Fragment newFragment(LoginState state) {
        // The null check comes first because switching on a null enum throws NullPointerException.
        if (state == null) {
            return null;
        }
        switch (state) {
            case STATE_INPUT_PHONE:
            // Both phone states use one fragment class, whose getLoginState always returns
            // STATE_INPUT_PHONE.
            case STATE_NEW_PHONE:
                return new InputPhoneFragment();
            case STATE_CODE:
            // In the same way, both code states share VerifyCodeFragment, which reports
            // STATE_CODE.
            case STATE_NEW_CODE:
                return new VerifyCodeFragment();
            case STATE_PASSWORD:
                return new InputPwdFragment();
            case STATE_ONE_KEY:
                return new OneKeyLoginFragment();
            case STATE_SET_PWD:
            // Setting a password and verifying the old one share ResetPwdFragment.
            case STATE_VERIFY_OLD_PWD:
                return new ResetPwdFragment();
            case STATE_PRE_SET_PWD:
                return new PreSetPwdFragment();
            case STATE_PRE_SET_EMAIL:
                return new PreSetEmailFragment();
            case STATE_NEW_EMAIL:
                return new NewEmailFragment();
            case STATE_EMAIL_ACTION:
                return new EmailActionFragment();
            case STATE_PRE_SET_CELL:
                return new PreSetCellFragment();
            case STATE_CONFIRM_PHONE:
                return new ConfirmPhoneFragment();
            case STATE_CONFIRM_SNATCH:
                return new ConfirmSnatchCellFragment();
            case STATE_SETCELL_ERROR:
                return new SetCellErrorFragment();
            case STATE_PRE_CERTIFICATION:
                return new PreCertificationFragment();
            case STATE_CERTIFICATION:
                return new CertificationFragment();
            case STATE_PRE_FACE:
                return new PreFaceFragment();
            case STATE_CANCEL:
                return new CancelFragment();
            case STATE_THIRD_PARTY_PHONE:
                return new ThirdPartyPhoneFragment();
            // Each of the 21 constants has a case above, so this branch is reached only by a
            // constant that has none, and the caller then gets null.
            default:
                return null;
        }
    }
}
