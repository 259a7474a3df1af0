/*
 * Red-dot image on the home page that becomes visible when HomeMsgDb reports a newly stored
 * message whose type is not 1. It is in the database's listener set only while attached to a
 * window.
 */
package com.zenvinia.driver.msg.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.zenvinia.driver.R;
import com.zenvinia.driver.msg.homepage.db.HomeMsg;
import com.zenvinia.driver.msg.homepage.db.HomeMsgDb;

public class HomeMsgRedDotView extends AppCompatImageView implements HomeMsgDb.HomeMsgListener {

    public HomeMsgRedDotView(Context context) {
        super(context);
        initView();
    }

    public HomeMsgRedDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeMsgRedDotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setScaleType(ImageView.ScaleType.FIT_CENTER);
        setImageResource(R.drawable.icon_red_dot);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        HomeMsgDb.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering before the view leaves the window keeps the singleton's listener set from
        // holding detached views and sending callbacks to them.
        HomeMsgDb.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onMsgAdded(HomeMsg msg) {
        // Visibility is only raised here. onMsgRemoved does nothing, so the dot stays as it is
        // after removals and updates.
        if (!msg.isMsgTypeOne()) {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void onMsgRemoved(HomeMsg msg) {
    }
}
