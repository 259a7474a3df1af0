/*
 * Declares what the account-cancellation screen must support: listing the content returned for a
 * delete-account request, showing a confirm dialog, and setting its action and message texts.
 */
package com.didi.unifylogin.view.contract;

import com.didi.unifylogin.base.net.pojo.response.DeleteAccountResponse;
import com.didi.unifylogin.base.view.contract.LoginView;

import java.util.List;

public interface CancelView extends LoginView {
    void showContent(List<DeleteAccountResponse.DeleteContent> contents);

    void showCancelDialog();

    void setActionText(String actionText);

    void setMessageText(String msg);
}
