/*
 * Static helpers that set up a contact button and its companion view from a control info whose
 * showType picks the mode. With 1 the button is visible and clickable, with 2 it is shown selected
 * and a click only surfaces an intercept message, and with any other value it is hidden. A null
 * control info is replaced by one built with 3 before the button is styled. The unread-count badge
 * appears only for showType 1, when the unread feature is enabled and the count is positive.
 */
package com.didi.sdk.business.view.contact;

import android.view.View;

import com.didi.sdk.business.api.ContactConfigManager;
import com.didi.sdk.business.api.IMServiceProvider;
import com.didi.sdk.business.api.ToastManager;
import com.didi.sdk.tools.utils.SpannableUtilsKt;

public final class ContactButtonHelper {

    public static void bindContactButton(
            View button,
            IMServiceProvider.ContactView contactView,
            View.OnClickListener clickListener,
            IMServiceProvider.ContactBtnControlInfo controlInfo,
            Runnable authCheck
    ) {
        // The button is styled from the normalized info, while contactView receives controlInfo
        // exactly as passed, which may be null.
        IMServiceProvider.ContactBtnControlInfo info = normalizeControlInfo(controlInfo);
        if (button != null) {
            applyButtonState(button, clickListener, info, authCheck);
        }
        if (contactView != null) {
            contactView.setControlInfo(controlInfo);
        }
    }

    public static void bindContactCount(
            IMServiceProvider.ContactView contactView,
            IMServiceProvider.ContactBtnControlInfo controlInfo,
            int unreadCount
    ) {
        if (contactView == null) {
            return;
        }
        // All four conditions must hold; for example an unread count of 0, or showType 2, hides
        // the badge with GONE even when the feature is enabled.
        boolean shouldShow = ContactConfigManager.getInstance().isUnreadCountEnabled()
                && unreadCount > 0
                && controlInfo != null
                && controlInfo.showType == 1;
        if (shouldShow) {
            contactView.setText(ContactConfigManager.getInstance().formatUnreadCount(unreadCount));
            contactView.setVisibility(View.VISIBLE);
        } else {
            contactView.setVisibility(View.GONE);
        }
    }

    public static boolean hasCallAction(IMServiceProvider.ContactBtnControlInfo info) {
        return info != null && info.showType == 1;
    }

    public static void bindButtonWithControl(
            View button,
            View.OnClickListener clickListener,
            IMServiceProvider.ContactBtnControlInfo controlInfo,
            Runnable authCheck
    ) {
        // Unlike bindContactButton this does not check button for null, so callers must pass a
        // view.
        applyButtonState(button, clickListener, normalizeControlInfo(controlInfo), authCheck);
    }

    public static boolean hasMessageAction(IMServiceProvider.ContactBtnControlInfo info) {
        return info != null && info.showType == 1;
    }

    /**
     * Never returns null, so applyButtonState can read showType without a null check.
     */
    private static IMServiceProvider.ContactBtnControlInfo normalizeControlInfo(
            IMServiceProvider.ContactBtnControlInfo controlInfo
    ) {
        if (controlInfo != null) {
            return controlInfo;
        }
        return new IMServiceProvider.ContactBtnControlInfo(3);
    }

    private static void applyButtonState(
            View button,
            View.OnClickListener clickListener,
            IMServiceProvider.ContactBtnControlInfo info,
            Runnable authCheck
    ) {
        switch (info.showType) {
            case 1:
                button.setSelected(false);
                button.setVisibility(View.VISIBLE);
                // The caller's listener runs before the auth check, and either one may be null.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) {
                            clickListener.onClick(view);
                        }
                        if (authCheck != null) {
                            authCheck.run();
                        }
                    }
                });
                break;
            case 2:
                // Shown as selected; a click only shows the intercept message
                button.setSelected(true);
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A blank message skips the toast but the auth check still runs;
                        // clickListener is never invoked in this mode.
                        if (!SpannableUtilsKt.isBlankText(info.interceptMsg)) {
                            ToastManager.getInstance().show(info.interceptMsg);
                        }
                        if (authCheck != null) {
                            authCheck.run();
                        }
                    }
                });
                break;
            default:
                button.setVisibility(View.GONE);
                break;
        }
    }
}
