package com.didi.sdk.foundation.im;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.didi.sdk.business.api.IMServiceProvider;

/**
 * The unread-message badge on a chat button: the count of the chat session it is bound to (its
 * session id), kept by IMUnreadCenter. It hides when the count is 0 or the button is not an
 * active chat button (control info show_type other than 1).
 */
public class ImUnReadMsgCountView extends AppCompatTextView implements IMServiceProvider.ContactView, IMUnreadCenter.Listener {
    private long sessionId;
    private IMServiceProvider.ContactBtnControlInfo controlInfo;

    public ImUnReadMsgCountView(Context context) {
        this(context, null);
    }

    public ImUnReadMsgCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setVisibility(View.GONE);
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
        refreshCount();
    }

    public void setSessionId(String sessionId) {
        long id = 0;
        try {
            id = sessionId == null ? 0 : Long.parseLong(sessionId);
        } catch (NumberFormatException ignored) {
        }
        setSessionId(id);
    }

    public long getSessionId() {
        return sessionId;
    }

    @Override
    public void setControlInfo(IMServiceProvider.ContactBtnControlInfo info) {
        controlInfo = info;
        refreshCount();
    }

    /** Shows the session's current unread count. */
    public void refreshCount() {
        int count = sessionId == 0 ? 0 : IMUnreadCenter.getInstance().getUnreadCount(sessionId);
        boolean active = controlInfo == null || controlInfo.showType == 1;
        if (count > 0 && active) {
            setText(count > 99 ? "99+" : String.valueOf(count));
            setVisibility(View.VISIBLE);
        } else {
            setText("");
            setVisibility(View.GONE);
        }
    }

    /** The messages were read: the session's count goes to 0. */
    public void resetCount() {
        if (sessionId != 0) {
            IMUnreadCenter.getInstance().clear(sessionId);
        }
        refreshCount();
    }

    @Override
    public void onUnreadChanged(long session, int count) {
        if (session == sessionId) {
            post(this::refreshCount);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IMUnreadCenter.getInstance().addListener(this);
        refreshCount();
    }

    @Override
    protected void onDetachedFromWindow() {
        IMUnreadCenter.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }
}
