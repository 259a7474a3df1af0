/*
 * Base holder for message rows. It finds the shared title, time and click views, binds title and
 * time, and routes taps. The constructor calls bindViews, so subclass overrides run before the
 * subclass constructor body and must call super.bindViews first to get these views. bind keeps the
 * message for onClick, which logs the tap and passes the message to MsgJumpHelper.
 */
package com.zenvinia.driver.msg.msgbox.view.msglist.holder;

import android.view.View;

import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didi.sdk.tools.utils.TimeUtilsKt;
import com.didi.sdk.tools.widgets.KfTextView;
import com.zenvinia.driver.R;
import com.zenvinia.driver.msg.MsgJumpHelper;
import com.zenvinia.driver.msg.db.HomeMsg;
import com.zenvinia.driver.util.AnalyticsTracker;

public abstract class MsgHolder extends BaseMsgHolder<HomeMsg> implements View.OnClickListener {

    protected View rootView;
    protected KfTextView titleView;
    protected KfTextView timeView;
    protected View clickView;
    protected HomeMsg msg;

    public MsgHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        // Subclass fields assigned in an overridden bindViews must have no initializer; otherwise
        // the initializer would reset them after this call.
        bindViews();
    }

    public void bindViews() {
        clickView = rootView.findViewById(R.id.click_view);
        titleView = (KfTextView) rootView.findViewById(R.id.title);
        timeView = (KfTextView) rootView.findViewById(R.id.time);
        initExtras();
        setClickListener();
    }

    private void initExtras() {

    }

    @Override
    public void bind(HomeMsg data, int position) {
        msg = data;
        bindTitleAndTime(data.mTitle, data.mPushTimeInSeconds);
        // Every bind, including the rebind of a recycled row, logs an item event.
        AnalyticsTracker.trackMsgItemSwitch("msg_list", msg.mStatisticsContent);
    }

    public void bindTitleAndTime(String title, long pushTimeInSecond) {
        int titleVisibility = View.GONE;
        if (!SpannableUtilsKt.isBlankText(title)) {
            titleVisibility = View.VISIBLE;
            titleView.setText(title);
        }
        // A blank title hides the view; its previous text stays but is not shown.
        titleView.setVisibility(titleVisibility);
        bindTime(pushTimeInSecond);
    }

    protected void bindTime(long time) {
        // A time of zero or less hides the time view.
        if (time > 0) {
            timeView.setVisibility(View.VISIBLE);
            // The push time is in seconds and is scaled to milliseconds; for example, 90 becomes
            // 90000.
            timeView.setText(TimeUtilsKt.formatTime(time * 1000, "MM月dd日 HH:mm"));
        } else {
            timeView.setVisibility(View.GONE);
        }
    }

    private void setClickListener() {
        clickView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // msg is null until the first bind. In that case a null tracking value is sent and null is
        // passed on.
        AnalyticsTracker.trackMsgItemClick("msg_list", msg != null ? msg.mStatisticsContent : null);
        MsgJumpHelper.handleMsgAction(v.getContext(), this.msg, 3);
    }
}
