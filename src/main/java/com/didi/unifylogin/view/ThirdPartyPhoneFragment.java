/*
 * Reuses the phone input page for binding a third-party account. It shows only the phone input,
 * sets third-party titles, marks loginModel as a third-party bind, and prefills the number from
 * the third-party info.
 */
package com.didi.unifylogin.view;

import android.text.TextUtils;

import com.didi.unifylogin.base.view.FragmentBgStyle;

public class ThirdPartyPhoneFragment extends InputPhoneFragment {

    @Override
    protected void initView() {
        super.initView();
        showPhoneInput(true);
        showLawTip(false);
        showOtherLogin(false);

        setTitle(getString(R.string.one_login_third_part_third_title));
        setSubTitle(getString(R.string.one_login_third_part_register_title));

        updateNextButton();
        loginModel.setThirdPartyBind(true);
        // The number is prefilled only when third-party info exists and its cell is non-empty;
        // otherwise the field is left as it is.
        if (loginModel.getThirdPartyInfo() != null && !TextUtils.isEmpty(loginModel.getThirdPartyInfo().getCell())) {
            phoneEt.setText(loginModel.getThirdPartyInfo().getCell());
        }
    }

    @Override
    public FragmentBgStyle getBgStyle() {
        return FragmentBgStyle.LOGIN_STYLE;
    }
}
