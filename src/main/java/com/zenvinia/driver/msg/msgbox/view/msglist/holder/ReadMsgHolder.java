/*
 * Shows a message that carries a read state: a title with an unread dot, the content and the push
 * time. bind replaces the base bind, so no item event is logged here; it records the message in
 * MsgBoxState as shown instead. Tapping an unread message sends a read request. When that request
 * succeeds, the tapped message is marked read, and the dot is removed if this row still shows that
 * message. The message is then handed to MsgJumpHelper.
 */
package com.zenvinia.driver.msg.msgbox.view.msglist.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.tools.utils.DimenUtil;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didi.sdk.tools.widgets.KfTextView;
import com.zenvinia.driver.R;
import com.zenvinia.driver.msg.MsgJumpHelper;
import com.zenvinia.driver.msg.db.HomeMsg;
import com.zenvinia.driver.msg.msgbox.net.MsgReadRequest;
import com.zenvinia.driver.msg.msgbox.util.MsgBoxState;

public class ReadMsgHolder extends MsgHolder implements View.OnClickListener {

    private KfTextView contentView;
    private final Context context;
    private final int iconSize;

    public ReadMsgHolder(View itemView) {
        super(itemView);
        // These are set after bindViews has already run from the MsgHolder constructor, so they
        // can be used only in bind and in later calls.
        context = rootView.getContext();
        // 8 dp, converted to pixels, gives the dot's width and height.
        iconSize = DimenUtil.dpToPx(8.0F);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        contentView = (KfTextView) rootView.findViewById(R.id.content);
    }

    @Override
    public void bind(HomeMsg data, int position) {
        // A null message leaves the row showing its previous content.
        if (data == null) {
            return;
        }
        msg = data;
        bindTitleWithIcon(data.mTitle, data.isRead());
        bindContent(data.mText);
        bindTime(data.mPushTimeInSeconds);
        //记录已经展示过的消息
        MsgBoxState.getInstance().recordKey(data.mMsgId, data.mMsgType, data.mMsgSubType);
    }

    private void bindTitleWithIcon(String title, boolean isRead) {
        // A blank title becomes invisible rather than gone, so it still takes up its space, and
        // the dot is left as it was.
        int visibility = View.INVISIBLE;
        if (!SpannableUtilsKt.isBlankText(title)) {
            titleView.setEllipsizedText(title, 28);
            updateIcon(isRead);
            visibility = View.VISIBLE;
        }
        titleView.setVisibility(visibility);
    }

    /**
     * The tapped message is marked read even when the view is detached or shows another message.
     * Only the icon update is skipped.
     */
    private void refreshReadState(HomeMsg tapped) {
        tapped.markRead();
        if (tapped != msg || !itemView.isAttachedToWindow()) {
            return;
        }
        updateIcon(msg.isRead());
    }

    private void updateIcon(boolean isRead) {
        Drawable icon = null;
        // A read message gets a null drawable, which clears any dot left from an earlier bind.
        if (!isRead) {
            icon = context.getResources().getDrawable(R.drawable.ic_dot_rad);
            icon.setBounds(0, 0, iconSize, iconSize);
        }
        titleView.setCompoundDrawables(null, null, icon, null);
    }

    private void bindContent(String content) {
        int visibility = View.GONE;
        if (!SpannableUtilsKt.isBlankText(content)) {
            visibility = View.VISIBLE;
            contentView.setText(content);
        }
        contentView.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        if (msg == null) {
            return;
        }
        // Only an mRead value of 1 skips the request; the jump below happens either way.
        if (msg.mRead != 1) {
            markAsRead();
        }
        MsgJumpHelper.handleMsgAction(v.getContext(), msg, 3);
    }

    private void markAsRead() {
        // tapped pins the message that was tapped, because msg changes if the row is rebound
        // before the reply arrives.
        final HomeMsg tapped = msg;
        new MsgReadRequest() {
            @Override
            public void onReadResponse(String msgId, BaseNetResponse responseJson) {
                // A missing reply or a non-zero errno leaves the message unread.
                if (responseJson == null || responseJson.errno != 0) {
                    return;
                }
                refreshReadState(tapped);
            }
        }.markAsRead(tapped.mMsgId, tapped.mMsgSubType);
        // This is set as soon as the request is sent, without waiting for its reply.
        MsgBoxState.getInstance().setHasNew(true);
    }
}
